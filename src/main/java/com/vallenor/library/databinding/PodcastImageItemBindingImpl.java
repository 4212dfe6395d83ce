/*
 * Concrete binding for the podcast image list item. The public constructor finds the nine views
 * once through mapBindings and the id-to-slot table, and the private constructor passes them to
 * the parent in its parameter order. The ConstraintLayout root sits in slot 0 and becomes
 * cardContent. With no variables or observable fields, the dirty flag only marks that a rebind was
 * requested, and executeBindings clears it without touching any view.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class PodcastImageItemBindingImpl extends PodcastImageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 8 follow this table, but the parent's parameter order differs, so arrow comes
        // from slot 6 and divider from slot 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemImage, 1);
        sViewsWithIds.put(R.id.textContainer, 2);
        sViewsWithIds.put(R.id.itemTitle, 3);
        sViewsWithIds.put(R.id.itemDescription1, 4);
        sViewsWithIds.put(R.id.itemRegistrationButton, 5);
        sViewsWithIds.put(R.id.arrow, 6);
        sViewsWithIds.put(R.id.play_progress, 7);
        sViewsWithIds.put(R.id.divider, 8);
    }

    public PodcastImageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PodcastImageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (View) bindings[8]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            , (Button) bindings[5]
            , (TextView) bindings[3]
            , (ProgressBar) bindings[7]
            , (LinearLayout) bindings[2]
            );
        // After mapping, the root's binding tag is cleared and setRootTag stores this binding on
        // the root view; invalidateAll then schedules the first rebind, which binds nothing.
        this.cardContent.setTag(null);
        setRootTag(root);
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
        // Every variable id is reported as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int index, java.lang.Object variable, int propId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound, so executing the bindings only clears the dirty state
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
