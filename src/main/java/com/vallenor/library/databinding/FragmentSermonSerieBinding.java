/*
 * Binds the views of the fragment_sermon_serie layout to typed final fields, so callers can reach
 * them without repeated lookups. A caller either passes a LayoutInflater to inflate, which creates
 * the view tree and hands its root to bind, or passes an existing root straight to bind. bind
 * resolves the thirteen required child ids in a fixed order and builds the instance only when all
 * of them are found. Otherwise it throws, naming the first id that failed. The fields never change
 * after construction, and getRoot returns the same CoordinatorLayout that topView holds.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

public final class FragmentSermonSerieBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value of getRoot; bind stores this same object in topView as
   * well.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton downloadAll;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final Barrier labelBarrier;

  @NonNull
  public final View leftView;

  @NonNull
  public final TextView serieDescription;

  @NonNull
  public final ImageView serieImage;

  @NonNull
  public final TextView serieTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Not a child lookup: bind fills this with the root itself, cast to CoordinatorLayout, so it
   * always refers to the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final MaterialButton watchBumperVideo;

  /**
   * Private, so bind is the only path that creates an instance, and it passes only views it has
   * already found.
   */
  private FragmentSermonSerieBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull View divider, @NonNull MaterialButton downloadAll,
      @NonNull ProgressBar downloadProgressBar, @NonNull RecyclerView itemsRecyclerView,
      @NonNull Barrier labelBarrier, @NonNull View leftView, @NonNull TextView serieDescription,
      @NonNull ImageView serieImage, @NonNull TextView serieTitle,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull CoordinatorLayout topView,
      @NonNull MaterialButton watchBumperVideo) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.divider = divider;
    this.downloadAll = downloadAll;
    this.downloadProgressBar = downloadProgressBar;
    this.itemsRecyclerView = itemsRecyclerView;
    this.labelBarrier = labelBarrier;
    this.leftView = leftView;
    this.serieDescription = serieDescription;
    this.serieImage = serieImage;
    this.serieTitle = serieTitle;
    this.swipeRefresh = swipeRefresh;
    this.topView = topView;
    this.watchBumperVideo = watchBumperVideo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree by delegating with no parent and attachToParent false, so the caller
   * must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentSermonSerieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because that parent then receives
   * addView.
   */
  @NonNull
  public static FragmentSermonSerieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so inflate returns the layout's own
    // root rather than the parent; the parent only supplies layout params, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_sermon_serie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose tree holds every required id, but the root must be a CoordinatorLayout
   * or the casts below throw ClassCastException.
   */
  @NonNull
  public static FragmentSermonSerieBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup skips every later one, so the report follows field-name order: if serieImage
    // and watchBumperVideo are both absent, the message names serieImage.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.downloadAll;
      MaterialButton downloadAll = ViewBindings.findChildViewById(rootView, id);
      if (downloadAll == null) {
        break missingId;
      }

      id = R.id.download_progressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.labelBarrier;
      Barrier labelBarrier = ViewBindings.findChildViewById(rootView, id);
      if (labelBarrier == null) {
        break missingId;
      }

      id = R.id.left_view;
      View leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.serieDescription;
      TextView serieDescription = ViewBindings.findChildViewById(rootView, id);
      if (serieDescription == null) {
        break missingId;
      }

      id = R.id.serieImage;
      ImageView serieImage = ViewBindings.findChildViewById(rootView, id);
      if (serieImage == null) {
        break missingId;
      }

      id = R.id.serieTitle;
      TextView serieTitle = ViewBindings.findChildViewById(rootView, id);
      if (serieTitle == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Taken by cast instead of by lookup, so this step leaves id unchanged and cannot break out;
      // a wrong root type fails here with ClassCastException rather than with the missing-view
      // exception.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.watchBumperVideo;
      MaterialButton watchBumperVideo = ViewBindings.findChildViewById(rootView, id);
      if (watchBumperVideo == null) {
        break missingId;
      }

      return new FragmentSermonSerieBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
          divider, downloadAll, downloadProgressBar, itemsRecyclerView, labelBarrier, leftView,
          serieDescription, serieImage, serieTitle, swipeRefresh, topView, watchBumperVideo);
    }
    // Reached only through a break, with id holding the id that failed; the full resource name
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
