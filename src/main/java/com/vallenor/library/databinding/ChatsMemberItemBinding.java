/*
 * Abstract data-binding holder for the listitem_chat_member layout. It exposes three views and a
 * bindable Boolean, isSmallSize. The concrete subclass implements setIsSmallSize to store that
 * value and schedule a rebind, which then sizes the avatar. The inflate and bind overloads all
 * pass this layout id to ViewDataBinding, and the shorter forms add the default component.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("unchecked")
public abstract class ChatsMemberItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final RelativeLayout member;

  @NonNull
  public final ImageView online;

  /**
   * Stays null until it is set; the subclass reads null as false when it binds, so an unset value
   * gives the big avatar dimension.
   */
  @Bindable
  protected Boolean isSmallSize;

  protected ChatsMemberItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar, RelativeLayout member, ImageView online) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.member = member;
    this.online = online;
  }

  /**
   * Implementations store the value and must schedule a rebind, or the avatar keeps its old pivot.
   */
  public abstract void setIsSmallSize(@Nullable Boolean isSmallSize);

  @Nullable
  public Boolean getIsSmallSize() {
    // Returns the stored value as it is, including null, and triggers nothing.
    return isSmallSize;
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding object tied to this layout id.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chat_member, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attaching.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chat_member, null, false, component);
  }

  public static ChatsMemberItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatsMemberItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from listitem_chat_member.
    return (ChatsMemberItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_chat_member);
  }
}
