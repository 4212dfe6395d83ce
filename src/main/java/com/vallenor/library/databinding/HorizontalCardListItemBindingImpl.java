/*
 * Concrete binding for the horizontal card item. It maps the inflated view tree into an array,
 * passes the located views to the parent constructor, and tracks pending work in a dirty bit mask.
 * The layout declares no variables, so setting a variable and reacting to a field change both do
 * nothing. Executing bindings only clears the mask.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class HorizontalCardListItemBindingImpl extends HorizontalCardListItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so nothing nested is bound.
    sIncludes = null;
    // Maps each child id to its slot in the bindings array. Slot 0 is left for the root, which has
    // no entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_content, 1);
    sViewsWithIds.put(R.id.image, 2);
    sViewsWithIds.put(R.id.title, 3);
  }

  // it is used to drive the data mapping.
  private long mDirtyFlags = -1L;

  public HorizontalCardListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks root into an array of 4 slots: the root card at 0 and the three id-mapped
    // children at 1 to 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private HorizontalCardListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields means there are no observable fields to watch. Slot order must match
    // sViewsWithIds; for example, bindings[2] is cast to ImageView because R.id.image was given
    // index 2.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[1]
        , (CardView) bindings[0]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        );
    // Clears the root's tag before setRootTag stores this binding on it.
    this.cardView.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that the first rebind runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag. The mask starts at -1 and is set to 1 here.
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
    // Returns true for every id, so a caller never sees a variable rejected.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing under the lock makes hasPendingBindings report false afterwards. There is nothing
      // else to apply.
      mDirtyFlags = 0;
    }
  }
}
