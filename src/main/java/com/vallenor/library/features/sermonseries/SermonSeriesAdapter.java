/*
 * Lists the podcasts of a sermon series area, optionally narrowed to those with a downloaded file,
 * and appends one trailing row that holds a horizontal card list of the related sermon series.
 * Items flow from refreshFilter or setItems through the DISPLAY_FILTER predicate into the base
 * adapter's list. In the downloads view each podcast's download is also observed, so the list
 * refilters itself and reports back through OnFilterAppliedListener. Row types are layout resource
 * ids, which onCreateViewHolder maps back to holders.
 */
package com.vallenor.library.features.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.HorizontalCardListBinding;
import com.vallenor.library.databinding.ListitemSermonSerieItemBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.HorizontalCardListHolder;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows 0 to n-1 are podcasts held by the base adapter, and row n is the card list.
 */
public class SermonSeriesAdapter extends AbstractAreaItemsAdapter<PodCast, SermonSeriesArea, AreaItemHolder<PodCast, ? extends ViewBinding, SermonSeriesAdapter, SermonSeriesFragment>, SermonSeriesFragment> {
    @SuppressWarnings("unused")
    private final static String TAG = "SermonSeriesAdapter";
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;
    /**
     * Fixed for the adapter's life; when it is null, setItems ignores every list it is given.
     */
    private final DISPLAY_FILTER displayFilter;

    public SermonSeriesAdapter(SermonSeriesFragment f, DISPLAY_FILTER displayFilter) {
        super(f);
        this.displayFilter = displayFilter;
        // Loads the area's entries at once if the base adapter already has an area; otherwise the
        // list stays empty until setItems is called.
        refreshFilter(null);
    }

    /**
     * Calls super.setItems so that this class's override, which registers download observers, is
     * not entered again.
     */
    private void setFilteredItems(List<PodCast> collection2Filter) {
        super.setItems(filter(collection2Filter, DISPLAY_FILTER.getPredicate(this.displayFilter)));
    }

    /**
     * Builds a new list in input order and leaves the input unchanged.
     */
    public List<PodCast> filter(List<PodCast> collection2Filter, Predicate<PodCast> predicate) {
        List<PodCast> filteredEntries = new ArrayList<>();
        for (PodCast podCast : collection2Filter) {
            if (predicate.test(podCast)) {
                filteredEntries.add(podCast);
            }
        }
        return filteredEntries;
    }

    @Override
    public int getItemCount() {
        // One more than the podcast count for the trailing card-list row, so an empty series still
        // reports 1.
        return super.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        if (position < super.getItemCount()) {
            return super.getItemId(position);
        } else {
            // The card row gets a fixed id so it keeps the same identity across refreshes.
            return 17 * 1517495719L + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < super.getItemCount()) {
            // Layout ids double as view types and are matched again in onCreateViewHolder.
            return R.layout.listitem_sermon_serie_item;
        } else {
            return R.layout.griditem_horizontal_cards_list;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AreaItemHolder<PodCast, ? extends ViewBinding, SermonSeriesAdapter, SermonSeriesFragment> holder, int position) {
        holder.bindView(getItem(position), position);
    }

    @NonNull
    @Override
    public AreaItemHolder<PodCast, ? extends ViewBinding, SermonSeriesAdapter, SermonSeriesFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == R.layout.listitem_sermon_serie_item) {
            ListitemSermonSerieItemBinding binding = ListitemSermonSerieItemBinding.inflate(inflater, parent, false);

            return new SermonSeriesPodcastHolder(binding, fragment);
        } else if (viewType == R.layout.griditem_horizontal_cards_list) {
            HorizontalCardListBinding binding = HorizontalCardListBinding.inflate(inflater, parent, false);
            SermonSeriesArea area = getArea();
            // the sermon series list area sharing this series' feed, or null if there is none
            SermonSeriesListArea sermonseries = null;
            // Picks the first list area of the church whose app feed id equals this series' feed
            // id; with no match the holder gets null.
            for (AbstractArea parentArea : area.getChurch().getAreas()) {
                if (parentArea instanceof SermonSeriesListArea
                        && ((SermonSeriesListArea) parentArea).getAppFeedId().equals(area.getAppFeedId())) {
                    sermonseries = (SermonSeriesListArea) parentArea;
                    break;
                }
            }
            final HorizontalCardListHolder h = new HorizontalCardListHolder<>(binding, fragment, sermonseries, horizontalCardsOnClickListener);
            // The card row is styled apart from podcast rows: light gray background, and the
            // vertical list padding reused as page margin and top margin.
            h.setBackgroundColor(fragment.getResources().getColor(R.color.lighterGray, null));
            int dim = fragment.getResources().getDimensionPixelSize(R.dimen.listitem_padding_vertical);
            h.setPageMargin(dim);
            h.setTopMargin(dim);

            return h;
        }
        return null;
    }

    enum DISPLAY_FILTER {
        /**
         * ALL keeps every podcast; DOWNLOADS keeps only those reporting a downloaded file.
         */
        ALL(podCast -> true),
        DOWNLOADS(PodCast::hasFileDownload);

        private final Predicate<PodCast> predicate;

        DISPLAY_FILTER(Predicate<PodCast> predicate) {
            this.predicate = predicate;
        }

        static Predicate getPredicate(DISPLAY_FILTER type) {

            return type.predicate;
        }

    }

    /**
     * Tapping a card replaces this fragment's arguments with the card entry's and asks the area
     * view model to select that entry's area within the same church.
     */
    private final HorizontalCardListHolder.OnClickListener horizontalCardsOnClickListener = (Entry entry) -> {
        fragment.setArguments(entry.getArguments());
        fragment.getAreaViewModel().selectArea(fragment.getChurch(), entry.getId());
    };

    public void refreshFilter(OnFilterAppliedListener listener) {
        if (getArea() != null) {
            setItems(getArea().getEntries(), listener);
        }
    }

    @Override
    public void setItems(List<PodCast> list) {
        this.setItems(list, null);
    }

    public void setItems(List<PodCast> list, OnFilterAppliedListener listener) {
        if (this.displayFilter == null) {
            return;
        }

        // In the downloads view every podcast of the unfiltered list gets an observer tied to the
        // fragment's view lifecycle; each download change refilters that same full list against
        // hasFileDownload, then tells the listener, if there is one.
        if (this.displayFilter == DISPLAY_FILTER.DOWNLOADS) {
            for (PodCast p : list) {
                p.observeDownload(fragment.downloadViewModel, fragment.getViewLifecycleOwner(), download -> {
                    setFilteredItems(filter(list, DISPLAY_FILTER.getPredicate(this.displayFilter)));
                    if (listener != null) listener.onFilterApplied(this);
                });
            }
        }

        // Applies the current filter once right away, whether or not any observer fires later.
        setFilteredItems(list);
    }

    /**
     * Told after a download change has refiltered the list in the downloads view.
     */
    interface OnFilterAppliedListener {
        void onFilterApplied(SermonSeriesAdapter r);
    }
}
