/*
 * Declares the data binding type for the group event list item: it exposes the avatar, date and
 * event views and offers static inflate and bind entry points. Every entry point ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this item's layout id. The ones
 * without a component argument use the default component from DataBindingUtil.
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

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupEventItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView event;

  /**
   * The three views arrive already resolved from the caller; this class only stores them.
   */
  protected GroupEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar, TextView date, TextView event) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.date = date;
    this.event = event;
  }

  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_admins_event, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_admins_event, null, false, component);
  }

  public static GroupEventItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupEventItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to produce for the view; the cast assumes that
    // binding is this type.
    return (GroupEventItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_admins_event);
  }
}
