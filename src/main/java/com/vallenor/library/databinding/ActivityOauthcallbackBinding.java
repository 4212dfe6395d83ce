/*
 * Wraps the message text and progress bar of the activity_oauthcallback layout, rooted in a
 * CoordinatorLayout, in typed fields. inflate creates the layout, attaches it only on request and
 * defers to bind. bind looks up both children by id and throws a NullPointerException naming the
 * first one not found.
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

public final class ActivityOauthcallbackBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private ActivityOauthcallbackBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView message, @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.message = message;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOauthcallbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOauthcallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the later addView needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_oauthcallback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOauthcallbackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If message is present but waitSpinnerProgressBar is not, id still holds
    // R.id.waitSpinnerProgressBar when the block exits, and that name is the one reported.
    missingId: {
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

      // The cast throws ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityOauthcallbackBinding((CoordinatorLayout) rootView, message,
          waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
