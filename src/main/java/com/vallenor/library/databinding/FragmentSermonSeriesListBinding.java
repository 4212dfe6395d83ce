/*
 * Binds the fragment_sermon_series_list layout, whose CoordinatorLayout root holds an app bar, a
 * recycler view, a text view and a swipe-refresh container. inflate builds the tree without
 * attaching it, adds it to a parent only when asked, and passes the root to bind. bind looks up
 * each required child in field-name order and throws on the first one missing. The app bar is kept
 * as a nested binding rather than as a plain view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentSermonSeriesListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the binding of the included app bar layout, so that layout's own views are reached
   * through this field.
   */
  @NonNull
  public final IncludeAppbarBannerBinding appBar;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final TextView noDownloaded;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final CoordinatorLayout topView;

  private FragmentSermonSeriesListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeAppbarBannerBinding appBar, @NonNull RecyclerView itemsRecyclerView,
      @NonNull TextView noDownloaded, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull CoordinatorLayout topView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.itemsRecyclerView = itemsRecyclerView;
    this.noDownloaded = noDownloaded;
    this.swipeRefresh = swipeRefresh;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSermonSeriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSermonSeriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sermon_series_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSermonSeriesListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Looked up as a plain View, because its typed fields come from the nested binding built
      // next.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Runs only after the app bar view is known to exist and before the remaining lookups; the
      // resulting binding, not the view, is what gets stored.
      IncludeAppbarBannerBinding binding_appBar = IncludeAppbarBannerBinding.bind(appBar);

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_downloaded;
      TextView noDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (noDownloaded == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root doubles as topView without a lookup, so id keeps the value of the last successful
      // check.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      return new FragmentSermonSeriesListBinding((CoordinatorLayout) rootView, binding_appBar,
          itemsRecyclerView, noDownloaded, swipeRefresh, topView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
