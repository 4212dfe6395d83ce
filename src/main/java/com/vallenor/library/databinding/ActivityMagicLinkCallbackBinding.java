/*
 * Collects the logo, message text and progress bar of the activity_magic_link_callback layout,
 * whose root is a CoordinatorLayout, into one object. inflate builds the layout without attaching
 * it, adds it to the parent only when asked, then defers to bind. bind looks up the three children
 * in a fixed order and stops at the first one missing. It reports that view's resource name in a
 * NullPointerException instead of returning a partial binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityMagicLinkCallbackBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CircleImageView logo;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private ActivityMagicLinkCallbackBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CircleImageView logo, @NonNull TextView message,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.logo = logo;
    this.message = message;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagicLinkCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagicLinkCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_magic_link_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagicLinkCallbackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so after a break it names the view that was not found: if
    // logo and message are found but the progress bar is not, the message names
    // waitSpinnerProgressBar.
    missingId: {
      id = R.id.logo;
      CircleImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the bound tree's root is not a
      // CoordinatorLayout.
      return new ActivityMagicLinkCallbackBinding((CoordinatorLayout) rootView, logo, message,
          waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
