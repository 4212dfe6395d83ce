/*
 * Declares the data binding type for the horizontal card list grid item, whose only exposed view
 * is a RecyclerView. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this item's layout id. When no component is given, they use the
 * default component from DataBindingUtil.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class HorizontalCardListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView horizontalViewPager;

  protected HorizontalCardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView horizontalViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalViewPager = horizontalViewPager;
  }

  @NonNull
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and the inflated view is attached to it only when attachToRoot
    // is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, null, false, component);
  }

  public static HorizontalCardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalCardListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding the library creates for the view; the cast assumes that
    // binding is this type.
    return (HorizontalCardListBinding)ViewDataBinding.bind(component, view, R.layout.griditem_horizontal_cards_list);
  }
}
