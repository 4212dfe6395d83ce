/*
 * Lists sermon series with pull-to-refresh and lets the options menu switch between all series and
 * only those with downloads, passing that mode to the adapter filter and on to the series screen
 * when one is opened. Observers on a download item view model pick the most recently played
 * podcast that is in progress but not playing. They resolve its area through a feed area view
 * model and ask the adapter to show a last-played row at the top, or hide it again. When the
 * downloads-only mode leaves the list empty, the list is swapped for a message sized to fill the
 * space under the app bar. onCreate must obtain both view models before onCreateView registers
 * observers on them.
 */
package com.vallenor.library.features.sermonseries;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.StyleableGridItemDecoration;
import com.vallenor.library.features.sermonseries.SermonSeriesListAdapter.DISPLAY_FILTER;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.ChurchLogoLoadingTask;
import com.vallenor.library.view.AppBarLayoutNoEmptyScrollBehavior;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Shows list of available sermon series.
 */
public class SermonSeriesListFragment extends StylableAbstractPullToRefreshListAreaFragment<SermonSeriesArea, SermonSeriesListArea, SermonSeriesListFragment, AreaItemHolder<SermonSeriesArea, ? extends ViewBinding, SermonSeriesListAdapter, SermonSeriesListFragment>> {
    private static final String TAG = "SermonSeriesListFragment";
    private static final boolean DEBUG = false;
    /**
     * Menu icon used while all series are listed; showDownloadedIcon is used while only downloaded
     * ones are. Both are applied in onPrepareOptionsMenu.
     */
    private final Icon showAllIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf019);
    private final Icon showDownloadedIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0c2);
    /**
     * Set once a last played item with a known area has been found, so hideLastPlayedItem() is
     * called only once when that item later goes away.
     */
    private boolean shownLastPlayed = false;
    /**
     * Most recently played download item that is in progress and not playing, or null when there
     * is none or an item is playing right now.
     */
    private @Nullable DownloadItem lastPlayedItem = null;
    private @Nullable AbstractBasicFeedArea<PodCast> lastPlayedItemArea = null;
    private @Nullable PodCast lastPlayedSermon = null;

    /**
     * Toggled by the options menu; decides the adapter filter and whether the empty-downloads
     * message may appear.
     */
    private boolean showOnlyDownload = false;
    private TextView mNoDownloadedMessage;
    /**
     * Fetched under its own key, so it is a separate instance from any other FeedAreaViewModel
     * held by the same owner.
     */
    private FeedAreaViewModel<AbstractBasicFeedArea<?>, ?> mLastPlayedSermonSerieAreaViewModel;
    private DownloadItemViewModel mLastPlayedItemViewModel;
    private AppBarLayout mAppBarLayout;
    /**
     * Root view returned by the base class; its height is the total space used when sizing the
     * empty-downloads message.
     */
    private View mTopView;


    public DownloadItem getLastPlayedItem() {
        return lastPlayedItem;
    }

    /**
     * Runs whenever the view model's selected area changes. It only starts watching that area's
     * entries while a last played item is known, and it registers against the fragment's own
     * lifecycle.
     */
    private final Observer<AbstractBasicFeedArea> onLastPlayedPodcastAreaChange = new Observer<AbstractBasicFeedArea>() {
        @Override
        public void onChanged(AbstractBasicFeedArea area) {
            if(null != area) {
                if(null != lastPlayedItem) {
                    area.getEntriesLiveData().observe(SermonSeriesListFragment.this, onLastPlayerSermonSeriesChange);
                }
            }
        }
    };

    /**
     * Looks up the last played podcast by the item's id in its area. showLastPlayedItem() is
     * always evaluated first, so it runs whether or not the list is scrolled. The list scrolls to
     * 0 only when that call returns true and the first visible row is already 0, which keeps the
     * top row in view.
     */
    private final Observer<List<PodCast>> onLastPlayerSermonSeriesChange = new Observer<List<PodCast>>() {
        @Override
        public void onChanged(List<PodCast> list) {
            // Assumes the area is set; does nothing while no last played item is known, since the
            // observer stays registered after the item is cleared.
            if (null == lastPlayedItem) {
                return;
            }
            lastPlayedSermon = getLastPlayedItemArea().getEntryById(lastPlayedItem.getItemId());
            if(null != lastPlayedSermon) {
                int positionOfLastPlayed = layoutManager.findFirstVisibleItemPosition();
                if(((SermonSeriesListAdapter)adapter).showLastPlayedItem() && (0 == positionOfLastPlayed)) {
                    layoutManager.scrollToPosition(0);
                }
            }
        }
    };



    /**
     * Chooses the last played item from the download list. Example: A in progress at t1 and B in
     * progress at t2 after t1 gives B. If any item is playing, the loop stops with null even when
     * earlier items were chosen.
     */
    private final Observer<List<DownloadItem>> onLastPlayedItemChange = new Observer<List<DownloadItem>>() {
        @Override
        public void onChanged(List<DownloadItem> list) {
            // Stays true when no last played item can be shown
            boolean activate = true;
            // Cleared before each scan so an item from a previous list cannot outlive a list that
            // no longer yields it.
            lastPlayedItem = null;
            if(null != list && list.size() > 0) {
                for (DownloadItem item : list) {
                    // If an item is currently playing, there is no last played item to show
                    if (item.isPlaying()) {
                        lastPlayedItem = null;
                        break;
                    }
                    // Handle next items in queue
                    else if (item.isPlayInProgress() &&
                            // Set latest played item, if null
                            ((null == lastPlayedItem) ||
                                    // Set latest played item, if the current item was played more latest
                                    item.getLastPlayUpdate().after(lastPlayedItem.getLastPlayUpdate()))) {
                        lastPlayedItem = item;
                    }
                }
                // The playing state is checked again before the chosen item is used.
                if((null != lastPlayedItem) && !lastPlayedItem.isPlaying()) {
                    // The area is looked up in the church by the item's area id; when none is
                    // found, activate stays true and the last-played row is hidden.
                    lastPlayedItemArea = (AbstractBasicFeedArea<PodCast>) getChurch().getAreaById(lastPlayedItem.getAreaId());
                    if(null != lastPlayedItemArea) {
                        shownLastPlayed = true;
                        // When selectArea returns false, the entries handler is called directly
                        // with the area's current entries instead of waiting on the view model's
                        // area observer.
                        if (!mLastPlayedSermonSerieAreaViewModel.selectArea(getChurch(), lastPlayedItemArea.getId())) {
                            onLastPlayerSermonSeriesChange.onChanged(lastPlayedItemArea.getEntries());
                        }
                        activate = false;
                    }
                }
            }
            if (activate) {
                lastPlayedItem = null;
                if(shownLastPlayed) {
                    shownLastPlayed = false;
                    ((SermonSeriesListAdapter) adapter).hideLastPlayedItem();
                }
            }
        }
    };

    /**
     * Shows the empty message only in downloads-only mode with no adapter items. Sizing reads view
     * heights, so when the root is not laid out yet, the work waits for the next layout pass.
     */
    private void checkEmptyDownloads() {
        if (showOnlyDownload && (adapter.getItemCount() <= 0)) {
            mNoDownloadedMessage.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            if (mTopView.isLaidOut()) {
                showNoDownloadsMessage();
            } else {
                mTopView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed before doing the work so the listener runs once per deferral.
                        mTopView.removeOnLayoutChangeListener(this);
                        showNoDownloadsMessage();
                    }
                });
            }
        } else {
            hideNoDownloadsMessage();
        }
    }

    /**
     * Acts only while the list is hidden, so repeated calls leave visibility untouched.
     */
    private void hideNoDownloadsMessage() {
        if(swipeRefreshLayout.getVisibility() != View.VISIBLE) {
            mNoDownloadedMessage.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Options menu support is switched on here so onCreateOptionsMenu and onPrepareOptionsMenu are
     * called for this fragment.
     */
    public static SermonSeriesListFragment newInstance(Bundle arguments) {
        SermonSeriesListFragment fragment = new SermonSeriesListFragment();
        fragment.setArguments(arguments);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }


    /**
     * Expands the app bar and gives the message the height left under it. Example: root 1800, app
     * bar 300 at y 0, top margin 20 gives 1800 - 300 - 0 - 20 = 1480.
     */
    private void showNoDownloadsMessage() {
        mAppBarLayout.setExpanded(true, true);
        int listHeight = mTopView.getHeight();
        int appBarHeight = mAppBarLayout.getHeight();
        int appBarYPos = (int) mAppBarLayout.getY();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mNoDownloadedMessage.getLayoutParams();
        params.height = listHeight - appBarHeight - appBarYPos - params.topMargin;
        mNoDownloadedMessage.setLayoutParams(params);
    }


    /**
     * Reads showOnlyDownload so a recreated adapter keeps the mode the user chose.
     */
    @Override
    protected SermonSeriesListAdapter createAreaItemsAdapter(Bundle arguments) {
        DISPLAY_FILTER filter = DISPLAY_FILTER.ALL;
        if(showOnlyDownload) {
            filter = DISPLAY_FILTER.DOWNLOADS;
        }
        return new SermonSeriesListAdapter(this, filter);
    }

    /**
     * Builds a grid decoration only when none exists yet and the area is loaded with the GRID
     * display type; otherwise returns null. Its overrides leave out the last-played row at the
     * top. Example: 7 adapter items with that row shown count as 6, and raw position 3 counts as
     * 2, so grid spacing is worked out over the series alone.
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(SermonSeriesListArea area) {
        if((null == itemDecoration) &&
                (null != area) &&
                area.isLoaded() &&
                (area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID)) {
            return new StyleableGridItemDecoration(area) {
                @Override
                protected int getItemCount(View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    return adapter.getItemCount() - (((SermonSeriesListAdapter) adapter).isShowLastPlayedItem() ? 1 : 0);
                }

                @Override
                protected int getAdapterPosition(View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    return super.getAdapterPosition(view, parent, state) - (((SermonSeriesListAdapter) adapter).isShowLastPlayedItem() ? 1 : 0);
                }

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Uses the base class position rather than the shifted one, so the last-played
                    // row at raw position 0 or below is found and gets no offsets.
                    int position = super.getAdapterPosition(view, parent, state);
                    if (
                            ((SermonSeriesListAdapter) adapter).isShowLastPlayedItem()
                                    && (position <= 0)
                    ) {
                        outRect.set(0, 0, 0, 0);
                    } else {
                        super.getItemOffsets(outRect, view, parent, state);
                    }
                }
            };
        }
        return null;
    }

    /**
     * The menu item's group id holds the adapter index of the series. The church logo is loaded
     * first and used as the dialog icon. Confirming deletes all download items of that series,
     * shows a snackbar and refreshes the filtered view. Returns true to consume the event.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int menuItemIndex = item.getGroupId();
        SermonSeriesArea sermonSerie = adapter.getItem(menuItemIndex);
        new ChurchLogoLoadingTask() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Show delete dialog
                    owner.showDialog(new MaterialAlertDialogBuilder(owner)
                            .setTitle(R.string.menu_sermonserieslist_item_delete)
                            .setIcon(new BitmapDrawable(owner.getResources(), bitmap))
                            .setMessage(getString(R.string.dialog_sermonserieslist_item_delete_dialog_text, sermonSerie.getTitle()))
                            .setPositiveButton(R.string.dialog_sermonserieslist_item_delete_dialog_yes, (di, which) -> {
                                // Delete all pod casts from local storage.
                                mLastPlayedItemViewModel.deleteDownloadItemsFromArea(getChurch(), sermonSerie.getId());
                                Snackbar.make(getView(),
                                        getString(R.string.menu_sermonserieslist_delete_all_message, sermonSerie.getTitle()),
                                        Snackbar.LENGTH_LONG).show();
                                // Reapplying the DOWNLOADS filter lets the series drop out of the
                                // downloads-only list now that its downloads are deleted;
                                // checkEmptyDownloads then shows the message if nothing is left.
                                if(showOnlyDownload) {
                                    ((SermonSeriesListAdapter) adapter).setDisplayFilter(DISPLAY_FILTER.DOWNLOADS);
                                }
                                checkEmptyDownloads();
                            })
                            .setNegativeButton(R.string.cancel, null));
                }
            }.execute(getChurch().getId());
        return true;
    }

    /**
     * Both view models are scoped to owner, so they outlive this fragment's view. onCreateView
     * observes them, so they must exist before it runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(owner);
        mLastPlayedSermonSerieAreaViewModel =
                viewModelProvider.get("LAST_PLAYED_PODCAST", FeedAreaViewModel.class);
        mLastPlayedItemViewModel = viewModelProvider.get(DownloadItemViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sermonserie, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view lookups below search the view returned by the base class, so this call must
        // come first.
        mTopView = super.onCreateView(inflater, container, savedInstanceState);

        // app bar layout needs to be handled to adjust it to the content of the list.
        mAppBarLayout = mTopView.findViewById(R.id.app_bar);
        mNoDownloadedMessage = mTopView.findViewById(R.id.no_downloaded);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayoutNoEmptyScrollBehavior(mAppBarLayout, mRecyclerView));

        // Get the latest played Item and display its content.
        mLastPlayedSermonSerieAreaViewModel.getArea().observe(getViewLifecycleOwner(), onLastPlayedPodcastAreaChange);
        // The church id comes from the arguments under this key, and newInstance is where
        // arguments are set. Both observers are tied to the view lifecycle, so they stop when the
        // view is destroyed.
        mLastPlayedItemViewModel.getLastPlayedDownloadItems(getArguments().getString("com.vallenor.XTRA_CHURCH_ID")).observe(getViewLifecycleOwner(), onLastPlayedItemChange);

        return mTopView;
    }

    /**
     * The area colors are applied before delegating, so the base class completes loading with the
     * grid colors already set.
     */
    @Override
    public void onItemsLoadComplete(boolean forceOffline, int maxLoadIndex) {
        // For the grid display type, take the background and message text colors from the area
        if (getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            setBackgroundColor(getArea().getBackgroundColor());
            mNoDownloadedMessage.setTextColor(getArea().getTextColor());
        }
        super.onItemsLoadComplete(forceOffline, maxLoadIndex);
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu swap the icon and title for the new mode.
     * The adapter filter is switched next, then the empty message is re-checked against the
     * filtered count.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.menu_sermonserieslist_type) {
            showOnlyDownload = !showOnlyDownload;
            owner.invalidateOptionsMenu();

            if(showOnlyDownload) {
                ((SermonSeriesListAdapter) adapter).setDisplayFilter(DISPLAY_FILTER.DOWNLOADS);
            }
            else {
                ((SermonSeriesListAdapter) adapter).setDisplayFilter(DISPLAY_FILTER.ALL);
            }
            checkEmptyDownloads();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * The title names the other mode, the one the item switches to when tapped.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem displayMenuItem = menu.findItem(R.id.menu_sermonserieslist_type);
        if(showOnlyDownload) {
            showDownloadedIcon.setAsMenuIcon(getChurch(), displayMenuItem);
            displayMenuItem.setTitle(R.string.menu_sermonserieslist_view_all);
        }
        else {
            showAllIcon.setAsMenuIcon(getChurch(), displayMenuItem);
            displayMenuItem.setTitle(R.string.menu_sermonserieslist_view_downloaded);
        }
    }

    /**
     * Each resume refreshes the adapter content first and then re-checks the empty message against
     * the refreshed count.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SermonSeriesListAdapter)adapter).refreshContent();
        checkEmptyDownloads();
    }

    /**
     * Passes the current filter as a string extra, so the series screen opened through owner can
     * use the same downloads-only or all mode.
     */
    @Override
    public void selectEntry(SermonSeriesArea entry) {
        Bundle arguments = new Bundle();
        arguments.putString("com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER", ((SermonSeriesListAdapter)adapter).getDisplayFilter() == DISPLAY_FILTER.DOWNLOADS ? "FILTER_BY_DOWNLOAD" : "FILTER_BY_ALL");

        owner.selectRightSubArea(entry, arguments);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sermon_series_list;
    }

    /**
     * Installs mSpanSizeLookup on grid managers so each position takes the span the adapter
     * reports. It is set only when not already installed.
     */
    @Override
    protected LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = super.createLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();

            if(mSpanSizeLookup != spanSizeLookup) {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(mSpanSizeLookup);
            }
        }
        return layoutManager;
    }

    /**
     * Asks the adapter for each position's span; it returns 0 while no adapter exists yet, since
     * this field is created with the fragment before the adapter.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return (null != adapter) ? ((SermonSeriesListAdapter)adapter).getItemSpan(position) : 0;
        }
    };

    /**
     * Null until a last played item with a known area is found.
     */
    public AbstractBasicFeedArea<PodCast> getLastPlayedItemArea() {
        return lastPlayedItemArea;
    }

    /**
     * Null until the last played item's podcast is found among its area's entries.
     */
    public PodCast getLastPlayedSermon() {
        return lastPlayedSermon;
    }
}
