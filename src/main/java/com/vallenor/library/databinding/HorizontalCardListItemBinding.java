/*
 * Declares a data-binding holder for the horizontal card list item layout that exposes its four
 * views as final fields. Its static factories either inflate that layout or bind an existing view.
 * Each factory without a component argument passes DataBindingUtil.getDefaultComponent() to the
 * overload that takes one. The component overloads hand the fixed layout resource to
 * ViewDataBinding, which returns the binding instance.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class HorizontalCardListItemBinding extends ViewDataBinding {
  /**
   * Root of the card's content. All four view fields are set once by the constructor and never
   * reassigned.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Receives views that the subclass has already located. _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected HorizontalCardListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContent, CardView cardView, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. When root is given it supplies layout params, and
    // attachToRoot decides whether the view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout resource and returns the binding that ViewDataBinding maps for it,
    // typed through the generic call.
    return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and has no parent layout
    // params.
    return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, null, false, component);
  }

  public static HorizontalCardListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalCardListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view of this layout that is already inflated, instead of inflating a new one, and
    // casts the result to this type.
    return (HorizontalCardListItemBinding)bind(component, view, R.layout.griditem_horizontal_cards_list_item);
  }
}
