/*
 * Data-binding base for the listitem_group_member_invite layout. It exposes a MaterialButton
 * avatar and TextViews leader and name as final fields. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, and those calls
 * build the concrete subclass. The overloads without a component use
 * DataBindingUtil.getDefaultComponent.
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

public abstract class MyGroupDetailsMembersInviteItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton avatar;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  /**
   * The three views arrive already resolved from the inflated tree and are stored once.
   * _localFieldCount tells the superclass how many observable fields to track.
   */
  protected MyGroupDetailsMembersInviteItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton avatar, TextView leader, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.leader = leader;
    this.name = name;
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers without a custom DataBindingComponent take
    // this path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and maps the result to its binding object, which is cast
    // to this type.
    return (MyGroupDetailsMembersInviteItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_member_invite, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attaching.
    return (MyGroupDetailsMembersInviteItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_member_invite, null, false, component);
  }

  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailsMembersInviteItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from listitem_group_member_invite, or the binding returned for it will
    // not be this type.
    return (MyGroupDetailsMembersInviteItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_member_invite);
  }
}
