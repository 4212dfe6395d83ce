/*
 * Binds the views of the fragment_pulllist_pw_fab layout. Besides the list views found in the
 * other pull-list bindings, it adds a new-post button, a sheet and an included wait spinner.
 * inflate builds the tree and passes it to bind. bind checks the required ids one by one and
 * constructs the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first absent id.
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
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPulllistPwFabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included app-bar layout, made from the view found under R.id.app_bar.
   */
  @NonNull
  public final IncludeAppbarBannerBinding appBar;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final FloatingActionButton newPostButton;

  @NonNull
  public final CircularRevealFrameLayout sheet;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Refers to the same object as rootView; it is filled in from the root rather than by an id
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout topView;

  /**
   * Nested binding for the included wait-spinner layout. Callers reach the spinner's inner views
   * through this object.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentPulllistPwFabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeAppbarBannerBinding appBar, @NonNull RecyclerView itemsRecyclerView,
      @NonNull FloatingActionButton newPostButton, @NonNull CircularRevealFrameLayout sheet,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull CoordinatorLayout topView,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.itemsRecyclerView = itemsRecyclerView;
    this.newPostButton = newPostButton;
    this.sheet = sheet;
    this.swipeRefresh = swipeRefresh;
    this.topView = topView;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPulllistPwFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPulllistPwFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pulllist_pw_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPulllistPwFabBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, before the later lookups run.
      IncludeAppbarBannerBinding binding_appBar = IncludeAppbarBannerBinding.bind(appBar);

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.new_post_button;
      FloatingActionButton newPostButton = ViewBindings.findChildViewById(rootView, id);
      if (newPostButton == null) {
        break missingId;
      }

      id = R.id.sheet;
      CircularRevealFrameLayout sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups, so a root that is not a CoordinatorLayout
      // throws ClassCastException before the wait-spinner lookup runs.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // The spinner include is found as a plain View and then wrapped in its own binding, which is
      // what the constructor stores.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // Reached only when all six lookups have succeeded, so every field of the new instance is
      // non-null.
      return new FragmentPulllistPwFabBinding((CoordinatorLayout) rootView, binding_appBar,
          itemsRecyclerView, newPostButton, sheet, swipeRefresh, topView,
          binding_waitSpinnerProgressBar);
    }
    // Reached only through a break. getResourceName turns the numeric id left in "id" into its
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
