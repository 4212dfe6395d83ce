/*
 * Data-binding base for the listitem_group_members layout. It holds a CircleImageView avatar and
 * TextViews leader and name, set once in the constructor. Every inflate and bind overload ends in
 * a ViewDataBinding call with that layout id, and the library builds the concrete subclass. The
 * forms without a component substitute DataBindingUtil.getDefaultComponent.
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

public abstract class MyGroupDetailsMembersItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  /**
   * The subclass passes the views it resolved from the inflated tree. _localFieldCount is the
   * number of observable fields the superclass tracks.
   */
  protected MyGroupDetailsMembersItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView avatar, TextView leader, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.leader = leader;
    this.name = name;
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component route into the four-argument inflate. attachToRoot true adds the new view
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates listitem_group_members and returns the binding mapped to it. The
    // cast requires that binding to be this type.
    return (MyGroupDetailsMembersItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_members, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above with a null parent and attachToRoot false.
    return (MyGroupDetailsMembersItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_members, null, false, component);
  }

  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from listitem_group_members, or the cast throws
    // ClassCastException.
    return (MyGroupDetailsMembersItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_members);
  }
}
