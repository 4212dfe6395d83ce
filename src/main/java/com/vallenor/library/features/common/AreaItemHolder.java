/*
 * Holder for one feed entry in an area list. The adapter calls bindView with the entry, which
 * stores it and calls the bindViewEntry hook. A click then passes the stored entry to the
 * fragment's selectEntry, and unbindViewEntry clears the entry when the row is recycled.
 */
package com.vallenor.library.features.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Entry;

/**
 * The activity, adapter and fragment are fixed at construction. entry and position change with
 * each bind.
 */
public class AreaItemHolder<I extends Entry, VDB extends ViewBinding, A extends AbstractAreaItemsAdapter<I, ?, ?, ?>,
        F extends AbstractPullToRefreshListAreaFragment<I, ?, ?, ?>>
        extends AbstractViewHolder<VDB> {
    private static final String TAG = AreaItemHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected final ChurchActivity activity;
    protected final A adapter;
    protected final F fragment;
    protected I entry;
    protected int position;

    public AreaItemHolder(View view, F fragment, A adapter) {
        super(view); // this.binding stays null with this constructor
        activity = (ChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * The adapter is left null, so subclasses built this way must not depend on it.
     */
    public AreaItemHolder(VDB binding, F fragment) {
        this(binding, fragment, null);
    }

    public AreaItemHolder(VDB binding, F fragment, A adapter) {
        super(binding);
        activity = (ChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * The position argument is not used. The stored position comes from getBindingAdapterPosition.
     * The hook runs only for a non-null entry, while a null entry still clears the stored one.
     */
    public void bindView(I entry, int position) {
        this.entry = entry;
        if (entry != null) {
            this.position = getBindingAdapterPosition();
            bindViewEntry();
        }
    }

    /**
     * Hook for subclasses to fill the row from entry. It does nothing here.
     */
    public void bindViewEntry() {
    }

    public I getEntry() {
        return entry;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After unbindViewEntry, or a bind with null, a click selects nothing.
        if (entry != null) {
            fragment.selectEntry(entry);
        }
    }

    public void unbindViewEntry() {
        entry = null;
    }

}
