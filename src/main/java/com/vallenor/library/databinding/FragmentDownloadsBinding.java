/*
 * Wraps a CoordinatorLayout-rooted screen with an included app bar, a RecyclerView for items and a
 * TextView for an empty-state message. bind finds the include's root view first and wraps it with
 * IncludeAppbarBannerBinding.bind, so the app bar arrives as a nested binding and not as a bare
 * view. Any exception from that nested bind propagates before the remaining lookups here run.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the binding built from the included layout's root view; the included children are
   * reached through it.
   */
  @NonNull
  public final IncludeAppbarBannerBinding appBar;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  /**
   * The same object as rootView, because bind assigns the root itself; it is never looked up by
   * ID, so it can never be the reported missing view.
   */
  @NonNull
  public final CoordinatorLayout topView;

  private FragmentDownloadsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeAppbarBannerBinding appBar, @NonNull TextView emptyMessage,
      @NonNull RecyclerView itemsRecyclerView, @NonNull CoordinatorLayout topView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyMessage = emptyMessage;
    this.itemsRecyclerView = itemsRecyclerView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Found as a plain View and then passed to the included layout's own bind, which decides its
      // concrete fields.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Runs before empty_message and itemsRecyclerView are looked up, so a failure inside the
      // include is raised first.
      IncludeAppbarBannerBinding binding_appBar = IncludeAppbarBannerBinding.bind(appBar);

      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      // Uses the root directly and not a lookup; the cast throws ClassCastException if the root is
      // not a CoordinatorLayout.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      return new FragmentDownloadsBinding((CoordinatorLayout) rootView, binding_appBar, emptyMessage,
          itemsRecyclerView, topView);
    }
    // id holds the first ID whose lookup returned null, for example R.id.empty_message, and is
    // turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
