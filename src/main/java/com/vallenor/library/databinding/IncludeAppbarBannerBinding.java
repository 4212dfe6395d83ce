/*
 * Holds typed references into the app bar banner layout: the app bar root, a collapsing toolbar
 * and a nested banner binding. Both inflate overloads end in bind. bind checks the required
 * children in order and throws on the first one that is absent. The nested banner is wrapped by
 * IncludeBannerBinding.bind, so its own required views are checked as well.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class IncludeAppbarBannerBinding implements ViewBinding {
  /**
   * Same object as appBar; getRoot returns it.
   */
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final IncludeBannerBinding bannerContainer;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  private IncludeAppbarBannerBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull IncludeBannerBinding bannerContainer,
      @NonNull CollapsingToolbarLayout collapsingToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bannerContainer = bannerContainer;
    this.collapsingToolbar = collapsingToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAppbarBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAppbarBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params. The view is
    // added afterwards only when attachToParent is true, and a null parent would then throw at
    // addView.
    View root = inflater.inflate(R.layout.include_appbar_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAppbarBannerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id holding the missing view's id, so one
    // error path serves every check.
    missingId: {
      // The root itself is the app bar, so it needs no lookup. A root of another type throws
      // ClassCastException here.
      AppBarLayout appBar = (AppBarLayout) rootView;

      id = R.id.banner_container;
      View bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      // Binding the included layout can throw its own missing-view error before this method
      // reaches the toolbar check.
      IncludeBannerBinding bannerContainerBinding = IncludeBannerBinding.bind(bannerContainer);

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      return new IncludeAppbarBannerBinding((AppBarLayout) rootView, appBar, bannerContainerBinding,
          collapsingToolbar);
    }
    // Turns the id recorded before the break into its resource name for the message. For example,
    // a missing toolbar reports the collapsing_toolbar entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
