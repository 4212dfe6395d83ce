/*
 * Holds the views of the fragment_livestreamchat_chatjs layout as final fields that a subclass
 * constructor fills once, in the order that constructor receives them. The static inflate
 * overloads all end in ViewDataBinding.inflateInternal with that layout id, and the bind overloads
 * end in ViewDataBinding.bind. The shorter forms pass DataBindingUtil's default component, so
 * callers never have to supply one. After inflating or binding, callers reach the views directly
 * through the public fields.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

@SuppressWarnings("unchecked")
public abstract class ChatJSBinding extends ViewDataBinding {
  @NonNull
  public final WebView chatPanel;

  @NonNull
  public final LinearLayout noChatPanel;

  @NonNull
  public final ConstraintLayout noUsernamePanel;

  @NonNull
  public final TextView qwer1;

  @NonNull
  public final TextView qwer2;

  @NonNull
  public final TextView qwer3;

  @NonNull
  public final Button setUsernameButton;

  @NonNull
  public final RelativeLayout talkJsContainer;

  @NonNull
  public final EditText username;

  @NonNull
  public final TextView usernameIcon;

  /**
   * This field is a nested binding for an included layout, not a plain view; the subclass builds
   * it from the included root view and passes null when that view was not found.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * The caller decides which view goes into which field. _localFieldCount goes to ViewDataBinding
   * unchanged, and the subclass here passes 0.
   */
  protected ChatJSBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView chatPanel, LinearLayout noChatPanel, ConstraintLayout noUsernamePanel, TextView qwer1,
      TextView qwer2, TextView qwer3, Button setUsernameButton, RelativeLayout talkJsContainer,
      EditText username, TextView usernameIcon, IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatPanel = chatPanel;
    this.noChatPanel = noChatPanel;
    this.noUsernamePanel = noUsernamePanel;
    this.qwer1 = qwer1;
    this.qwer2 = qwer2;
    this.qwer3 = qwer3;
    this.setUsernameButton = setUsernameButton;
    this.talkJsContainer = talkJsContainer;
    this.username = username;
    this.usernameIcon = usernameIcon;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps the caller's parent and attach choice and adds only the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding object tied to this layout id;
    // the return type fixes it as ChatJSBinding.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_livestreamchat_chatjs, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument form with a null parent and no attaching, so the root gets no
    // layout params from a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_livestreamchat_chatjs, null, false, component);
  }

  public static ChatJSBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatJSBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_livestreamchat_chatjs; a view from
    // another layout would give a binding of another type.
    return (ChatJSBinding) ViewDataBinding.bind(component, view, R.layout.fragment_livestreamchat_chatjs);
  }
}
