/*
 * Feeds a horizontal card strip from one feed area. A view model scoped to the activity and keyed
 * by the area id is asked to select that area. Its LiveData then triggers a full refresh of the
 * strip. Cards read entries straight from the area given at construction, capped at ten.
 */
package com.vallenor.library.features.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.model.Entry;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

public class HorizontalAreaItemsCardAdapter<F extends AbstractFragment<AbstractFeedArea<?, ?>, ?>> extends AbstractHorizontalCardAdapter<F> {
    private static final String TAG = HorizontalAreaItemsCardAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Every count, id and entry lookup reads from this area, not from the area the observer
     * delivers.
     */
    private final AbstractBasicFeedArea<?> providerArea;

    public HorizontalAreaItemsCardAdapter(ChurchActivity activity, F fragment, HorizontalCardListHolder.OnClickListener listener,
                                          int width, int height, AbstractBasicFeedArea<?> area) {
        super(activity, fragment, listener, width, height);
        this.providerArea = area;
        setHasStableIds(true);
        // The key is the area id, so adapters for the same area in one activity share a single
        // view model instance.
        FeedAreaViewModel vm = new ViewModelProvider(activity).get(area.getId(), FeedAreaViewModel.class);
        LiveData areaLiveData = vm.getArea();
        vm.selectArea(area.getChurch(), area.getId());
        // Observation stops when this owner is destroyed. That owner is the fragment when one is
        // given, otherwise the activity.
        LifecycleOwner lifecycleOwner = (fragment != null) ? fragment : activity;
        areaLiveData.observe(lifecycleOwner, (Observer<AbstractBasicFeedArea>) this::setLoadedArea);
    }

    @Override
    public Entry getEntry(int position) {
        return providerArea.getEntryAt(position);
    }

    @Override
    public int getItemCount() {
        // The strip shows at most ten cards. For example, 25 entries give 10 cards and 4 entries
        // give 4.
        return Math.min(10, providerArea.getEntriesCount());
    }

    @Override
    public long getItemId(int position) {
        // Entries with equal ids get the same stable id.
        Entry entry = providerArea.getEntryAt(position);
        return entry.getId().hashCode();
    }

    /**
     * The delivered area is ignored. Every row is redrawn from providerArea.
     */
    public void setLoadedArea(AbstractBasicFeedArea area) {
        notifyDataSetChanged();
    }

}
