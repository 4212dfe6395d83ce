/*
 * Gives typed access to the two children of R.layout.fragment_webbrowser. inflate builds the tree
 * and passes its root to bind. bind finds a ProgressBar and a FrameLayout by id, then either
 * builds the holder or throws naming the first id it could not find. getRoot returns the
 * RelativeLayout root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentWebbrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Here the view under R.id.waitSpinnerProgressBar is a ProgressBar itself, unlike layouts that
   * include a separate spinner layout under the same id.
   */
  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  @NonNull
  public final FrameLayout webViewPlaceholder;

  private FragmentWebbrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar waitSpinnerProgressBar, @NonNull FrameLayout webViewPlaceholder) {
    this.rootView = rootView;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webViewPlaceholder = webViewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; attachment happens only in the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_webbrowser, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebbrowserBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.waitSpinnerProgressBar;
      // The assignment casts the found view, so a non-ProgressBar under this id throws
      // ClassCastException rather than reaching the missing-id path.
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewPlaceholder;
      FrameLayout webViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlaceholder == null) {
        break missingId;
      }

      // Only reached when both views were found; the RelativeLayout cast is the last requirement
      // on rootView.
      return new FragmentWebbrowserBinding((RelativeLayout) rootView, waitSpinnerProgressBar,
          webViewPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
