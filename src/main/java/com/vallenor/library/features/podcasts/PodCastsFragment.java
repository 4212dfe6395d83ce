/*
 * Shows the podcasts in a pull-to-refresh list whose order the user can switch between date and
 * alphabetical from the options menu. newInstance turns the options menu on. A tap on the sort
 * item flips sortByDate, asks the owner to rebuild the menu and tells the adapter to re-sort.
 * Rebuilding runs onPrepareOptionsMenu, which sets the item's icon and title from the flag, so the
 * flag is the one piece of state the menu code shares.
 */
package com.vallenor.library.features.podcasts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PodCast;

public class PodCastsFragment extends StylableAbstractPullToRefreshListAreaFragment<PodCast, PodCastsArea, PodCastsFragment, AreaItemHolder<PodCast, ? extends ViewBinding, PodCastAdapter, PodCastsFragment>> {

    private static final String TAG = "PodCastsFragment";
    private static final boolean DEBUG = false;

    /**
     * Starts true, so the list opens in date order and the menu first offers the alphabetical
     * sort.
     */
    private boolean sortByDate = true;

    public static PodCastsFragment newInstance(Bundle args) {
        PodCastsFragment f = new PodCastsFragment();
        f.setArguments(args);
        // Without this call the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected callbacks are not invoked.
        f.setHasOptionsMenu(true);
        return f;
    }

    @Override
    protected PodCastAdapter createAreaItemsAdapter(Bundle savedInstanceState) {
        return new PodCastAdapter(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_podcasts, menu);
    }

    //region Lifecycle
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_podcasts_sort) {
            sortByDate = !sortByDate;
            // Invalidating the menu makes onPrepareOptionsMenu run again, so the icon and title
            // follow the flag that was just flipped.
            owner.invalidateOptionsMenu();
            ((PodCastAdapter) this.adapter).changeSorting(sortByDate);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_podcasts_sort);
        if (item != null) {
            // The item shows the order the user would switch to: while sorted by date it shows the
            // alphabetical icon and title, and while sorted alphabetically it shows the calendar
            // ones.
            if (sortByDate) {
                item.setIcon(R.drawable.ic_sort_by_alpha_black_24dp);
                item.setTitle(R.string.menu_sort_alpha);
            } else {
                item.setIcon(R.drawable.ic_sort_by_calendar_black_24dp);
                item.setTitle(R.string.menu_sort_date);
            }
            // The icon is tinted with the church's nav-bar complementary filter on every
            // preparation, whichever icon was chosen.
            item.getIcon().setColorFilter(getChurch().getNavBarComplementaryColorFilter());
        }
        super.onPrepareOptionsMenu(menu);
    }
    //endregion Lifecycle
}
