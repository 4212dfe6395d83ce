/*
 * Binds the fragment_settings_notifications layout, a RelativeLayout root holding a scroll area,
 * two linear containers, two text views and one SwitchCompat. inflate creates the tree unattached,
 * adds it to a parent only when asked, and hands the root to bind. bind resolves the six required
 * ids in field-name order. It either builds the binding from them or throws with the resource name
 * of the first id missing.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentSettingsNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * groups and members are typed as LinearLayout, so the views with these ids must be LinearLayout
   * or a subclass when bind assigns them.
   */
  @NonNull
  public final LinearLayout groups;

  @NonNull
  public final LinearLayout members;

  @NonNull
  public final ScrollView scrollableArea;

  @NonNull
  public final TextView settingsCampusPushNotifications;

  @NonNull
  public final TextView settingsGroupPushNotifications;

  /**
   * The only toggle bound here; the two push-notification fields above it are plain text views.
   */
  @NonNull
  public final SwitchCompat settingsPushNotifications;

  private FragmentSettingsNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout groups, @NonNull LinearLayout members,
      @NonNull ScrollView scrollableArea, @NonNull TextView settingsCampusPushNotifications,
      @NonNull TextView settingsGroupPushNotifications,
      @NonNull SwitchCompat settingsPushNotifications) {
    this.rootView = rootView;
    this.groups = groups;
    this.members = members;
    this.scrollableArea = scrollableArea;
    this.settingsCampusPushNotifications = settingsCampusPushNotifications;
    this.settingsGroupPushNotifications = settingsGroupPushNotifications;
    this.settingsPushNotifications = settingsPushNotifications;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned; attaching happens next only when
    // requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_settings_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If only settings_push_notifications is absent, the first five lookups succeed, the last one
    // breaks out, and the exception names settings_push_notifications.
    missingId: {
      id = R.id.groups;
      LinearLayout groups = ViewBindings.findChildViewById(rootView, id);
      if (groups == null) {
        break missingId;
      }

      id = R.id.members;
      LinearLayout members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      id = R.id.scrollableArea;
      ScrollView scrollableArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollableArea == null) {
        break missingId;
      }

      id = R.id.settings_campus_push_notifications;
      TextView settingsCampusPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (settingsCampusPushNotifications == null) {
        break missingId;
      }

      id = R.id.settings_group_push_notifications;
      TextView settingsGroupPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (settingsGroupPushNotifications == null) {
        break missingId;
      }

      id = R.id.settings_push_notifications;
      SwitchCompat settingsPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushNotifications == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so a different root type throws ClassCastException
      // rather than the missing-view exception.
      return new FragmentSettingsNotificationsBinding((RelativeLayout) rootView, groups, members,
          scrollableArea, settingsCampusPushNotifications, settingsGroupPushNotifications,
          settingsPushNotifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
