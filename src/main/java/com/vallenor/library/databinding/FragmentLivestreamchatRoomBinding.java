/*
 * Binds R.layout.fragment_livestreamchat_room under a RelativeLayout root. Two of its children,
 * chat_messages_list and members_list, are included layouts, and each gets its own binding object
 * instead of a raw view. inflate loads the layout and calls bind, which checks six ids in order
 * and hands each include's root View to that include's bind. The outer binding is built only once
 * every lookup has succeeded.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentLivestreamchatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the nested binding, not a view. The included layout's views are reached through its
   * fields, and its root through chatMessagesList.getRoot().
   */
  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final Button drawerButton;

  @NonNull
  public final RecyclerView membersGrid;

  /**
   * Also a nested binding, for the members_list include.
   */
  @NonNull
  public final IncludeGroupListMemberListBinding membersList;

  @NonNull
  public final RelativeLayout membersPanel;

  @NonNull
  public final FragmentContainerView noLogedIn;

  private FragmentLivestreamchatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList, @NonNull Button drawerButton,
      @NonNull RecyclerView membersGrid, @NonNull IncludeGroupListMemberListBinding membersList,
      @NonNull RelativeLayout membersPanel, @NonNull FragmentContainerView noLogedIn) {
    this.rootView = rootView;
    this.chatMessagesList = chatMessagesList;
    this.drawerButton = drawerButton;
    this.membersGrid = membersGrid;
    this.membersList = membersList;
    this.membersPanel = membersPanel;
    this.noLogedIn = noLogedIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only LayoutParams here. Attaching is done by addView below, which needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_livestreamchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.chat_messages_list;
      // Looked up as a plain View because the id marks the included layout's root. Its typed
      // children are reached only through the nested binding made next.
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      // The nested bind runs before drawer_button is checked, so it handles the include before the
      // remaining outer lookups.
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.drawer_button;
      Button drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.members_grid;
      RecyclerView membersGrid = ViewBindings.findChildViewById(rootView, id);
      if (membersGrid == null) {
        break missingId;
      }

      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // The second include is bound only after drawer_button and members_grid have been found.
      IncludeGroupListMemberListBinding binding_membersList = IncludeGroupListMemberListBinding.bind(membersList);

      id = R.id.members_panel;
      RelativeLayout membersPanel = ViewBindings.findChildViewById(rootView, id);
      if (membersPanel == null) {
        break missingId;
      }

      id = R.id.no_loged_in;
      FragmentContainerView noLogedIn = ViewBindings.findChildViewById(rootView, id);
      if (noLogedIn == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, and a root of another type throws ClassCastException.
      // The nested bindings are stored as built.
      return new FragmentLivestreamchatRoomBinding((RelativeLayout) rootView,
          binding_chatMessagesList, drawerButton, membersGrid, binding_membersList, membersPanel,
          noLogedIn);
    }
    // For example, if members_grid is absent, id holds R.id.members_grid when control breaks out,
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
