/*
 * Concrete binding for the horizontal card list item, where the RecyclerView is the layout's root.
 * With no variables or observed fields, a rebind only sets and clears a dirty flag that
 * hasPendingBindings reports.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalCardListBindingImpl extends HorizontalCardListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id, since the only bound view is the root in slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public HorizontalCardListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HorizontalCardListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root itself becomes horizontalViewPager, so getRoot and that field return the same
        // view.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[0]
            );
        this.horizontalViewPager.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags goes from all bits set to 1, and the
        // requested rebind later clears it to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
