/*
 * Backs the podcast list, choosing a row holder per created view and keeping the list order. If
 * the area shows thumbnails, rows use image holders; otherwise they use date holders, which also
 * get this adapter so they can read the current sort mode when binding. changeSorting stores the
 * mode, sorts the shared item list in place and refreshes every row.
 */
package com.vallenor.library.features.podcasts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.ListitemGenericDateBinding;
import com.vallenor.library.databinding.PodcastImageItemBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.PodCast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PodCastAdapter
        extends StylableAreaItemsAdapter<PodCast, PodCastsArea, AreaItemHolder<PodCast, ? extends ViewBinding, PodCastAdapter, PodCastsFragment>, PodCastsFragment> {
    private static final String TAG = "PodCastAdapter";
    private static final boolean DEBUG = false;
    /**
     * Starts as date order; PodCastDateHolder reads it through isSortByDate to decide whether the
     * date box shows.
     */
    private boolean sortByDate = true;

    public PodCastAdapter(PodCastsFragment fragment) {
        super(fragment);
    }

    public void changeSorting(boolean sortByDate) {
        this.sortByDate = sortByDate;
        // With no items there is nothing to sort, but the flag is still stored so later binds use
        // the new mode.
        if (getItems() != null) {
            Collections.sort(getItems(), sortByDate ? PodCast.Companion.getDATE_COMPARATOR() : PodCast.Companion.getTITLE_ALPHA_COMPARATOR());
            // A full refresh is needed because any position may move and every date row may switch
            // its date box on or off.
            notifyDataSetChanged();
        }
    }

    public boolean isSortByDate() {
        return sortByDate;
    }

    @NonNull
    @Override
    public AreaItemHolder<PodCast, ? extends ViewBinding, PodCastAdapter, PodCastsFragment> onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the date holder receives the adapter, because it alone reads the sort mode when
        // binding.
        if (getArea().isShowThumbnails()) {
            PodcastImageItemBinding binding = PodcastImageItemBinding.inflate(inflater, parent, false);
            return new PodCastImageHolder(binding, fragment);
        } else {
            ListitemGenericDateBinding binding = ListitemGenericDateBinding.inflate(inflater, parent, false);
            return new PodCastDateHolder(binding, fragment, this);
        }
    }
}
