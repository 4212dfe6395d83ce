/*
 * Wraps the inflated fragment_thub_facebook layout in an object that holds typed references to its
 * web view, its progress bar and that bar's RelativeLayout container, so callers need no repeated
 * lookups. Either inflate method builds the view tree and hands its root to bind. bind resolves
 * each child by id once, and fails at once with the missing id's name if the layout lacks one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentThubFacebookBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  @NonNull
  public final WebView webview;

  @NonNull
  public final FrameLayout webviewFrame;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has returned
   * non-null.
   */
  private FragmentThubFacebookBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout waitSpinner, @NonNull ProgressBar waitSpinnerProgressBar,
      @NonNull WebView webview, @NonNull FrameLayout webviewFrame) {
    this.rootView = rootView;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webview = webview;
    this.webviewFrame = webviewFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubFacebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the inflater still uses parent for
    // layout params while returning the layout's own root. Attaching when asked needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_thub_facebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubFacebookBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // webviewFrame is not looked up: it is the root itself, so webviewFrame and getRoot() return
      // the same FrameLayout. A root of any other type fails here with ClassCastException.
      FrameLayout webviewFrame = (FrameLayout) rootView;

      return new FragmentThubFacebookBinding((FrameLayout) rootView, waitSpinner,
          waitSpinnerProgressBar, webview, webviewFrame);
    }
    // For example, if webview is absent, id still holds R.id.webview here and the message carries
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
