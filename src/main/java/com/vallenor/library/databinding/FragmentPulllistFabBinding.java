/*
 * Binds the views of the fragment_pulllist_fab layout into typed fields. It has the same structure
 * as FragmentPulllistBinding: an included app bar, a RecyclerView, a SwipeRefreshLayout and the
 * root CoordinatorLayout. inflate creates the tree and delegates to bind. bind checks each child
 * id in turn and either returns a fully populated binding or throws a NullPointerException naming
 * the first absent id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentPulllistFabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final IncludeAppbarBannerBinding appBar;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Refers to the same object as rootView, giving callers the root as a public field as well as
   * through getRoot().
   */
  @NonNull
  public final CoordinatorLayout topView;

  private FragmentPulllistFabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeAppbarBannerBinding appBar, @NonNull RecyclerView itemsRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull CoordinatorLayout topView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.itemsRecyclerView = itemsRecyclerView;
    this.swipeRefresh = swipeRefresh;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPulllistFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPulllistFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pulllist_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPulllistFabBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The included layout's views are reached through this nested binding rather than through
      // fields of this class.
      IncludeAppbarBannerBinding binding_appBar = IncludeAppbarBannerBinding.bind(appBar);

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Taken from the root instead of looked up; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      return new FragmentPulllistFabBinding((CoordinatorLayout) rootView, binding_appBar,
          itemsRecyclerView, swipeRefresh, topView);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
