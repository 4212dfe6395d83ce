/*
 * Concrete binding for the chat layout. A static table maps view ids to slots in the array that
 * ViewDataBinding.mapBindings fills from the view tree, and the private constructor casts each
 * slot into the matching ChatJSBinding field. The layout has no variables and no observable
 * fields, so the dirty flag only records that a first binding pass is pending. executeBindings
 * clears that flag and touches no view.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class ChatJSBindingImpl extends ChatJSBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 come from this table; slot 0 is the root container (talkJsContainer),
        // which mapBindings fills without an entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 1);
        sViewsWithIds.put(R.id.chatPanel, 2);
        sViewsWithIds.put(R.id.noUsernamePanel, 3);
        sViewsWithIds.put(R.id.qwer1, 4);
        sViewsWithIds.put(R.id.qwer2, 5);
        sViewsWithIds.put(R.id.usernameIcon, 6);
        sViewsWithIds.put(R.id.username, 7);
        sViewsWithIds.put(R.id.setUsernameButton, 8);
        sViewsWithIds.put(R.id.qwer3, 9);
        sViewsWithIds.put(R.id.noChatPanel, 10);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ChatJSBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: the root at slot 0 plus ten ids, with 10 the highest slot used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChatJSBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WebView) bindings[2]
            , (LinearLayout) bindings[10]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (Button) bindings[8]
            , (RelativeLayout) bindings[0]
            , (EditText) bindings[7]
            , (TextView) bindings[6]
            , (bindings[1] != null) ? IncludeWaitSpinnerBinding.bind((View) bindings[1]) : null
            );
        // Clears the root container's tag, and setRootTag then ties this binding to the root view.
        this.talkJsContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this class sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports it as set, but stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, because this layout binds no values to its
            // views.
            mDirtyFlags = 0;
        }
    }

    // This layout has no observable fields.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }
}
