/*
 * Gives typed references to the views of R.layout.fragment_groups_list. Both inflate overloads
 * inflate that layout and end in bind, and bind can also be called directly on a root that is
 * already inflated. bind looks up seven child views by id and passes them to the private
 * constructor. The first id that cannot be found stops construction with an exception, so every
 * field of an existing instance is non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentGroupsListBinding implements ViewBinding {
  /**
   * Root of the layout. It is private and reached through getRoot, which narrows the ViewBinding
   * return type to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton findGroupButton;

  @NonNull
  public final RecyclerView groupsList;

  @NonNull
  public final ImageView noGroupImage;

  @NonNull
  public final ConstraintLayout noGroups;

  @NonNull
  public final TextView noGroupsMessage;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so instances come only from bind, after all seven lookups have succeeded.
   */
  private FragmentGroupsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton findGroupButton, @NonNull RecyclerView groupsList,
      @NonNull ImageView noGroupImage, @NonNull ConstraintLayout noGroups,
      @NonNull TextView noGroupsMessage, @NonNull TextInputLayout search,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.findGroupButton = findGroupButton;
    this.groupsList = groupsList;
    this.noGroupImage = noGroupImage;
    this.noGroups = noGroups;
    this.noGroupsMessage = noGroupsMessage;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a parent, and it is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply LayoutParams, and attaching is always false here.
    // Attaching happens below through addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.find_group_button;
      // Each id is assigned before its lookup, so after a break it names the view that failed.
      // Lookups run in the order shown and stop at the first null.
      MaterialButton findGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (findGroupButton == null) {
        break missingId;
      }

      id = R.id.groups_list;
      RecyclerView groupsList = ViewBindings.findChildViewById(rootView, id);
      if (groupsList == null) {
        break missingId;
      }

      id = R.id.no_group_image;
      ImageView noGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupImage == null) {
        break missingId;
      }

      id = R.id.no_groups;
      ConstraintLayout noGroups = ViewBindings.findChildViewById(rootView, id);
      if (noGroups == null) {
        break missingId;
      }

      id = R.id.no_groups_message;
      TextView noGroupsMessage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupsMessage == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout. Any other root type fails here
      // with ClassCastException.
      return new FragmentGroupsListBinding((CoordinatorLayout) rootView, findGroupButton,
          groupsList, noGroupImage, noGroups, noGroupsMessage, search, swipeRefresh);
    }
    // Reached only through a break. For example, if find_group_button is found but groups_list is
    // not, id still holds R.id.groups_list, and its full package:type/entry name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
