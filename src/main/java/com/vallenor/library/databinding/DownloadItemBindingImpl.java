/*
 * Concrete binding for listitem_download_item_layout, with no variables or observable fields. It
 * maps the layout's views into the parent's fields once. After that it tracks only a single dirty
 * flag, which the data binding rebind cycle sets and clears.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class DownloadItemBindingImpl extends DownloadItemBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the array that mapBindings fills. Slot 0 is left for the root, so,
     * for example, R.id.area at slot 3 becomes the area field through bindings[3].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, with every bit set, so the binding counts as pending until invalidateAll or
     * executeBindings resets it.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.checkbox, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.area, 3);
        sViewsWithIds.put(R.id.details, 4);
        sViewsWithIds.put(R.id.statusGlyph, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    public DownloadItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root plus the seven IDs registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DownloadItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3], (ConstraintLayout) bindings[0],
                (CheckBox) bindings[1], (TextView) bindings[4], (View) bindings[7], (ProgressBar) bindings[6],
                (TextView) bindings[5], (TextView) bindings[2]);
        // Clears the tag on the root view before setRootTag stores this binding on it.
        this.cardContent.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs and clears the
        // flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so running bindings only clears the flag; the
            // lock keeps reads in hasPendingBindings consistent with these writes.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true whatever id or value is passed.
        return true;
    }
}
