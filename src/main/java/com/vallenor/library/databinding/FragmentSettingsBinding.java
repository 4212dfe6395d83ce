/*
 * Binds the fragment_settings layout, whose RelativeLayout root holds a scrollable area, a bottom
 * panel, six buttons and two text views. Either inflate overload creates the tree with
 * attachToRoot false, adds it to the parent only when asked, then passes the root to bind; only
 * bind calls the private constructor. bind resolves the ten child ids one by one, in field-name
 * order, and stops at the first one absent. It then throws an exception carrying that id's
 * resource name. The fields are final and are never reassigned.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, as no public field holds the root in this layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final TextView developed;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final MaterialButton privacyPolicyButton;

  @NonNull
  public final MaterialButton rateAppStoreButton;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final ScrollView scrollableArea;

  @NonNull
  public final MaterialButton settingsGroupNotifications;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final TextView version;

  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomPanel, @NonNull TextView developed,
      @NonNull MaterialButton emailButton, @NonNull MaterialButton privacyPolicyButton,
      @NonNull MaterialButton rateAppStoreButton, @NonNull MaterialButton refreshButton,
      @NonNull ScrollView scrollableArea, @NonNull MaterialButton settingsGroupNotifications,
      @NonNull MaterialButton supportButton, @NonNull TextView version) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.developed = developed;
    this.emailButton = emailButton;
    this.privacyPolicyButton = privacyPolicyButton;
    this.rateAppStoreButton = rateAppStoreButton;
    this.refreshButton = refreshButton;
    this.scrollableArea = scrollableArea;
    this.settingsGroupNotifications = settingsGroupNotifications;
    this.supportButton = supportButton;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Creates an unattached tree; the caller decides where getRoot() is placed.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the layout's root; a given parent only shapes
    // that root's layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching needs a non-null parent; with attachToParent false, the parent is not used after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every listed view is required. If refresh_button and version are both absent, the break
    // after refresh_button fires first, so the message names refresh_button and version is never
    // looked up.
    missingId: {
      id = R.id.bottom_panel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.developed;
      TextView developed = ViewBindings.findChildViewById(rootView, id);
      if (developed == null) {
        break missingId;
      }

      id = R.id.email_button;
      MaterialButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      MaterialButton privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.rate_app_store_button;
      MaterialButton rateAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAppStoreButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.scrollableArea;
      ScrollView scrollableArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollableArea == null) {
        break missingId;
      }

      id = R.id.settings_group_notifications;
      MaterialButton settingsGroupNotifications = ViewBindings.findChildViewById(rootView, id);
      if (settingsGroupNotifications == null) {
        break missingId;
      }

      id = R.id.support_button;
      MaterialButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentSettingsBinding((RelativeLayout) rootView, bottomPanel, developed,
          emailButton, privacyPolicyButton, rateAppStoreButton, refreshButton, scrollableArea,
          settingsGroupNotifications, supportButton, version);
    }
    // id still holds the id that failed, and getResourceName turns it into a package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
