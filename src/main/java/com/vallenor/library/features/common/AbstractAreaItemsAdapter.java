/*
 * Base RecyclerView adapter for the entries of a feed area owned by a fragment. The adapter's list
 * is filled lazily from the area on first access and replaced by a copy of the area's entries on
 * each refresh. Row changes are reported to the RecyclerView through notify calls. Holders get the
 * entry for each position, and stable ids come from each entry's id and title.
 */
package com.vallenor.library.features.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.IndexedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractAreaItemsAdapter<I extends Entry, A extends AbstractBasicFeedArea<I>,
        VH extends AreaItemHolder<I, ?, ?, ?>, LF extends AbstractFragment<A, ?>>
        extends RecyclerView.Adapter<VH> {
    private static final String TAG = AbstractAreaItemsAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    public final LF fragment;
    /**
     * Stays null until getItems or setItems fills it. getItems assigns the area's own list rather
     * than a copy.
     */
    private List<I> mItems = null;

    public AbstractAreaItemsAdapter(LF fragment) {
        this.fragment = fragment;
        // Ids come from getItemId below, so RecyclerView can track rows across changes to the
        // data.
        setHasStableIds(true);
    }

    /**
     * The getItems call comes first so the list is loaded before size checks. An index below the
     * size inserts, an index equal to the size appends, and anything past the end is dropped
     * without a notification.
     */
    public void addItem(I item, int position) {
        if (position < getItems().size()) {
            mItems.add(position, item);
        } else if (position == mItems.size()) {
            mItems.add(item);
        } else {
            return;
        }
        notifyItemInserted(position);
    }

    protected A getArea() {
        return fragment.getArea();
    }

    public ChurchActivity getActivity() {
        return (ChurchActivity) fragment.getActivity();
    }

    /**
     * Returns null for a position past the end or when no list is loaded.
     */
    public I getItem(int position) {
        return (getItems() != null) && (getItems().size() > position) ? getItems().get(position) : null;
    }

    @Override
    public int getItemCount() {
        return (getItems() != null) ? getItems().size() : 0;
    }

    /**
     * The id is the hash of the entry id plus one, times the title hash times 17. For example, an
     * id hash of 4 and a title hash of 3 give (4+1)*(3*17)=255. A fixed placeholder is used when
     * the title is null, so the id can still be computed.
     */
    @Override
    public long getItemId(int position) {
        I item = getItem(position);
        String title = item.getTitle();
        if (title == null) title = "DUMMY TITLE";
        return (item.getId().hashCode() + 1) * (title.hashCode() * 17L);
    }

    /**
     * Loading happens only while mItems is null and an area exists. After that, the stored list is
     * returned until setItems or refreshAdapter replaces it.
     */
    public List<I> getItems() {
        if ((mItems == null) && (getArea() != null)) {
            setItems(getArea().getEntries());
        }
        return mItems;
    }

    /**
     * True only when the area reports itself loaded and the adapter shows exactly the area's entry
     * count.
     */
    public boolean isLoaded() {
        int expectedItemCount = (getArea() != null) ? getArea().getEntriesCount() : 0;
        return ((getArea() != null) && (getArea().isLoaded())) && (getItemCount() == expectedItemCount);
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int position) {
        I item = getItem(position);
        if (item != null) {
            viewHolder.bindView(item, position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        // Clearing the entry first means a recycled holder cannot select a stale entry when
        // clicked.
        holder.unbindViewEntry();
        super.onViewRecycled(holder);
    }

    /**
     * Works on a fresh ArrayList copy, so later changes to the area's list do not show until the
     * next refresh. A null entry list becomes an empty list.
     */
    public void refreshAdapter(int position, int count) {
        IndexedList entries = getArea().getEntries();
        if (entries == null) {
            setItems(Collections.emptyList());
        } else {
            setItems(new ArrayList<>(entries));
        }
        // Position 0 reports the whole list as changed; otherwise the rows after the first count
        // are reported as inserted.
        if (position == 0) {
            if (mItems.size() > 0) {
                // The notification is posted to the UI thread, so this method can be called from a
                // background thread. requireActivity throws if the fragment is not attached.
                fragment.requireActivity().runOnUiThread(() -> notifyDataSetChanged());
            }
        } else {
            if (count > 0) {
                // The rows after the first count are reported as new. For example, count 20 with
                // 35 rows inserts 15 rows starting at index 20.
                fragment.requireActivity().runOnUiThread(() -> notifyItemRangeInserted(count, mItems.size() - count));
            }
        }
    }

    /**
     * An index past the end is ignored.
     */
    public void removeItem(int position) {
        if (position < mItems.size()) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setItems(List<I> items) {
        this.mItems = items;
    }

}
