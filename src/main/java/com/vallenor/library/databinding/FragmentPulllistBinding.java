/*
 * Binds the views of the fragment_pulllist layout, a root CoordinatorLayout holding an included
 * app bar, a RecyclerView and a SwipeRefreshLayout. inflate builds the tree and passes it to bind;
 * bind finds each required child and throws a NullPointerException naming the first missing id.
 * Only after every lookup succeeds does bind call the private constructor.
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

public final class FragmentPulllistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included app-bar layout, made by IncludeAppbarBannerBinding.bind on the
   * view found under R.id.app_bar.
   */
  @NonNull
  public final IncludeAppbarBannerBinding appBar;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * The same object as rootView. It is public so callers can use the root as a field as well as
   * through getRoot().
   */
  @NonNull
  public final CoordinatorLayout topView;

  private FragmentPulllistBinding(@NonNull CoordinatorLayout rootView,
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
  public static FragmentPulllistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPulllistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pulllist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPulllistBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      // The app bar is checked first, so if it and swipe_refresh are both absent, the error names
      // app_bar.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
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

      // Not looked up, because it is the root itself. The cast fails with ClassCastException if
      // the layout root is not a CoordinatorLayout.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      return new FragmentPulllistBinding((CoordinatorLayout) rootView, binding_appBar,
          itemsRecyclerView, swipeRefresh, topView);
    }
    // Only reached through a break; the id left in "id" is the one whose lookup returned null,
    // turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
