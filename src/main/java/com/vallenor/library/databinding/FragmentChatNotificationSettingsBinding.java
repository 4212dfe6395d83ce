/*
 * Binds the fragment_chat_notification_settings layout: a switch, three text views and a button
 * under a RelativeLayout root. The inflate overloads produce the root view and pass it to bind.
 * bind checks the five children in declaration order, stops at the first one absent and reports
 * its id in a NullPointerException. Only when all five exist is the private constructor called.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentChatNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat allowMentionsCheckbox;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton muteButton;

  @NonNull
  public final TextView mutedUntilTime;

  @NonNull
  public final TextView nameTitle;

  private FragmentChatNotificationSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat allowMentionsCheckbox, @NonNull TextView description,
      @NonNull MaterialButton muteButton, @NonNull TextView mutedUntilTime,
      @NonNull TextView nameTitle) {
    this.rootView = rootView;
    this.allowMentionsCheckbox = allowMentionsCheckbox;
    this.description = description;
    this.muteButton = muteButton;
    this.mutedUntilTime = mutedUntilTime;
    this.nameTitle = nameTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root gets no parent layout parameters and
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_notification_settings, parent, false);
    // The inflater was told not to attach, so attaching is done here. A null parent with
    // attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the id of the first missing one is reported.
    int id;
    // Each break skips the return and drops to the error lines below, with id left at the failing
    // lookup. For example, a layout without mute_button passes allow_mentions_checkbox and
    // description, then reports mute_button and never checks muted_until_time or name_title.
    missingId: {
      id = R.id.allow_mentions_checkbox;
      SwitchCompat allowMentionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (allowMentionsCheckbox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.mute_button;
      MaterialButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.muted_until_time;
      TextView mutedUntilTime = ViewBindings.findChildViewById(rootView, id);
      if (mutedUntilTime == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      // The root cast happens only after every child was found, so a root that is not a
      // RelativeLayout surfaces as ClassCastException, not as the missing-view message.
      return new FragmentChatNotificationSettingsBinding((RelativeLayout) rootView,
          allowMentionsCheckbox, description, muteButton, mutedUntilTime, nameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
