/*
 * Binds the fragment_pageview layout. Its RelativeLayout root holds a ProgressBar, a FrameLayout
 * referenced as webViewPlaceholder, and an included banner that is exposed as its own
 * IncludeBannerBinding rather than as a plain view. bind resolves the three children by ID in
 * order and throws a NullPointerException naming the first absent one.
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

public final class FragmentPageviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a nested binding, so the banner's own views are reached through this object and not
   * through fields of this class.
   */
  @NonNull
  public final IncludeBannerBinding bannerContainer;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  @NonNull
  public final FrameLayout webViewPlaceholder;

  /**
   * Receives the banner binding that bind has already built.
   */
  private FragmentPageviewBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeBannerBinding bannerContainer,
      @NonNull ProgressBar waitSpinnerProgressBar, @NonNull FrameLayout webViewPlaceholder) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webViewPlaceholder = webViewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static FragmentPageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageviewBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.banner_container;
      // Looked up as a plain View first, because the null check only needs the view to be present;
      // the typed wrapper is built on the next step.
      View bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      // The banner is bound before the remaining lookups, so anything thrown by
      // IncludeBannerBinding.bind surfaces ahead of the checks for the spinner and the
      // placeholder.
      IncludeBannerBinding binding_bannerContainer = IncludeBannerBinding.bind(bannerContainer);

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewPlaceholder;
      FrameLayout webViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlaceholder == null) {
        break missingId;
      }

      return new FragmentPageviewBinding((RelativeLayout) rootView, binding_bannerContainer,
          waitSpinnerProgressBar, webViewPlaceholder);
    }
    // Turns the last attempted ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
