/*
 * Binds the message bar layout: a relative layout root holding a container, an icon text and a
 * message text. bind checks the three children in the order container, icon, message and throws on
 * the first one missing. For example, a layout lacking both icon and message reports only the icon
 * id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class IncludeChurchMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same instance as rootView; the root itself serves as the bar.
   */
  @NonNull
  public final RelativeLayout churchMessageBar;

  @NonNull
  public final RelativeLayout churchMessageContainer;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView message;

  private IncludeChurchMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout churchMessageBar, @NonNull RelativeLayout churchMessageContainer,
      @NonNull TextView icon, @NonNull TextView message) {
    this.rootView = rootView;
    this.churchMessageBar = churchMessageBar;
    this.churchMessageContainer = churchMessageContainer;
    this.icon = icon;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChurchMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChurchMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The view is added to parent only when attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.include_church_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChurchMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not looked up, and fails with ClassCastException for other root types.
      RelativeLayout churchMessageBar = (RelativeLayout) rootView;

      id = R.id.church_message_container;
      // findChildViewById searches below the root, not the root itself, and the result is typed by
      // the assignment.
      RelativeLayout churchMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (churchMessageContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      TextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new IncludeChurchMessageBinding((RelativeLayout) rootView, churchMessageBar,
          churchMessageContainer, icon, message);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
