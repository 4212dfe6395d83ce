/*
 * Declares the data binding type for the group join request list item, exposing accept and decline
 * buttons, an avatar and a description text. The static inflate overloads funnel into
 * ViewDataBinding.inflateInternal with this item's layout id, and the bind overloads into
 * ViewDataBinding.bind. Where the caller gives no component, they substitute the default component
 * from DataBindingUtil.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupJoinRequestItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final TextView description;

  /**
   * The views arrive already resolved, in field-name order, which differs from their slot numbers
   * in the subclass.
   */
  protected GroupJoinRequestItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton acceptButton, CircleImageView avatar, MaterialButton declineButton,
      TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.declineButton = declineButton;
    this.description = description;
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component overload but with the default component. root only supplies layout
    // params unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_join_request, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the root gets no parent-derived layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_join_request, null, false, component);
  }

  public static GroupJoinRequestItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupJoinRequestItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding the library creates; the cast assumes it is this type.
    return (GroupJoinRequestItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_join_request);
  }
}
