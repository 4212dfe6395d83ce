/*
 * Wraps the menu_action_user_profile_bell_badge layout and binds its ConstraintLayout root plus
 * two ImageViews, a badge and an icon. bind looks the children up one at a time and writes each id
 * into a shared variable just before its lookup. The exception thrown on a failed lookup therefore
 * names the view that is missing. Both inflate overloads end in bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class MenuActionUserProfileBellBadgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView menuAlertsBadge;

  @NonNull
  public final ImageView menuAlertsIcon;

  private MenuActionUserProfileBellBadgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView menuAlertsBadge, @NonNull ImageView menuAlertsIcon) {
    this.rootView = rootView;
    this.menuAlertsBadge = menuAlertsBadge;
    this.menuAlertsIcon = menuAlertsIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuActionUserProfileBellBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuActionUserProfileBellBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params. addView below is the
    // only attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_action_user_profile_bell_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuActionUserProfileBellBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so it always holds the id being searched when the break
      // happens.
      id = R.id.menu_alerts_badge;
      ImageView menuAlertsBadge = ViewBindings.findChildViewById(rootView, id);
      if (menuAlertsBadge == null) {
        break missingId;
      }

      // For example, if the badge exists but the icon does not, id now holds menu_alerts_icon and
      // the message names that view, not the badge.
      id = R.id.menu_alerts_icon;
      ImageView menuAlertsIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuAlertsIcon == null) {
        break missingId;
      }

      return new MenuActionUserProfileBellBadgeBinding((ConstraintLayout) rootView, menuAlertsBadge,
          menuAlertsIcon);
    }
    // Reached from either break. It resolves whichever id was last assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
