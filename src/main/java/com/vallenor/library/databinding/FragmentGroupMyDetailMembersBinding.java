/*
 * Holds typed references to the views of the fragment_group_my_detail_members layout, so callers
 * need not look each one up. inflate builds the view tree from that layout, optionally adds it to
 * a parent, and hands the root to bind. bind finds each required child by id and passes them all
 * to the private constructor. Every field is set once there and never changes, so the binding
 * stays tied to one view tree. A view missing from the tree stops binding with a
 * NullPointerException naming its id, and a root that is not a CoordinatorLayout fails the cast in
 * bind.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentGroupMyDetailMembersBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; topView refers to the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final ConstraintLayout bottomSheetMemberDetail;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final MaterialButton removeMemberButton;

  @NonNull
  public final TextInputLayout searchBox;

  @NonNull
  public final TextInputEditText searchBoxInput;

  @NonNull
  public final MaterialButton searchButton;

  @NonNull
  public final CircleImageView selectedAvatar;

  @NonNull
  public final TextView selectedName;

  /**
   * Looked up by the platform id android.R.id.title, not by an id from the app's own R class.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton toggleLeaderButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The same CoordinatorLayout as rootView, exposed publicly; bind takes it from the root rather
   * than from a child lookup.
   */
  @NonNull
  public final CoordinatorLayout topView;

  /**
   * Reachable only through bind, which has already checked every argument for null, so the
   * constructor just stores the references.
   */
  private FragmentGroupMyDetailMembersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView bottomSheetGrapple, @NonNull ConstraintLayout bottomSheetMemberDetail,
      @NonNull Guideline guideline, @NonNull RecyclerView membersList,
      @NonNull MaterialButton removeMemberButton, @NonNull TextInputLayout searchBox,
      @NonNull TextInputEditText searchBoxInput, @NonNull MaterialButton searchButton,
      @NonNull CircleImageView selectedAvatar, @NonNull TextView selectedName,
      @NonNull TextView title, @NonNull MaterialButton toggleLeaderButton,
      @NonNull MaterialToolbar toolbar, @NonNull CoordinatorLayout topView) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.bottomSheetMemberDetail = bottomSheetMemberDetail;
    this.guideline = guideline;
    this.membersList = membersList;
    this.removeMemberButton = removeMemberButton;
    this.searchBox = searchBox;
    this.searchBoxInput = searchBoxInput;
    this.searchButton = searchButton;
    this.selectedAvatar = selectedAvatar;
    this.selectedName = selectedName;
    this.title = title;
    this.toggleLeaderButton = toggleLeaderButton;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentGroupMyDetailMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can still use it for the
    // root's layout params while attaching is left to the addView call below. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_group_my_detail_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, but it only searches below root, so attaching does not change
    // which views it finds.
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bottomSheetGrapple;
      // findChildViewById searches below the root, and the lookups run in this fixed order, so
      // when several views are missing only the first one in this sequence is named in the error.
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_member_detail;
      ConstraintLayout bottomSheetMemberDetail = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMemberDetail == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.members_list;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.remove_member_button;
      MaterialButton removeMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberButton == null) {
        break missingId;
      }

      id = R.id.search_box;
      TextInputLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_box_input;
      TextInputEditText searchBoxInput = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxInput == null) {
        break missingId;
      }

      id = R.id.searchButton;
      MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.selected_avatar;
      CircleImageView selectedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatar == null) {
        break missingId;
      }

      id = R.id.selected_name;
      TextView selectedName = ViewBindings.findChildViewById(rootView, id);
      if (selectedName == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle_leader_button;
      MaterialButton toggleLeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleLeaderButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root of any other type throws
      // ClassCastException here.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      return new FragmentGroupMyDetailMembersBinding((CoordinatorLayout) rootView,
          bottomSheetGrapple, bottomSheetMemberDetail, guideline, membersList, removeMemberButton,
          searchBox, searchBoxInput, searchButton, selectedAvatar, selectedName, title,
          toggleLeaderButton, toolbar, topView);
    }
    // Reached only through a break, so id holds the resource of the first missing view;
    // getResourceName turns it into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
