/*
 * Binds the fragment_groupchat_room layout, whose root is a RelativeLayout, to typed fields. Two
 * of the fields are bindings of included layouts: the chat message area and the member list. They
 * are built by finding their container views and passing those to the included layouts' own bind
 * methods. inflate creates the layout and calls bind, which checks each required id in order and
 * throws, naming the first missing id, before any instance exists.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentGroupchatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding rather than a view, so the chat room's inner views are reached through it and not
   * through this class.
   */
  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final Button drawerButton;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final RecyclerView membersGrid;

  /**
   * Included member list, reached through its own binding like chatMessagesList.
   */
  @NonNull
  public final IncludeGroupListMemberListBinding membersList;

  @NonNull
  public final RelativeLayout membersPanel;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private FragmentGroupchatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList, @NonNull Button drawerButton,
      @NonNull ImageView groupBanner, @NonNull RecyclerView membersGrid,
      @NonNull IncludeGroupListMemberListBinding membersList, @NonNull RelativeLayout membersPanel,
      @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.chatMessagesList = chatMessagesList;
    this.drawerButton = drawerButton;
    this.groupBanner = groupBanner;
    this.membersGrid = membersGrid;
    this.membersList = membersList;
    this.membersPanel = membersPanel;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root; attaching
    // happens afterwards if requested, and then the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_groupchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, so when several views are missing the exception names the
    // earliest one, chat_messages_list before drawer_button and so on.
    missingId: {
      id = R.id.chat_messages_list;
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      // Wraps the container found above in the included layout's binding before the next lookup,
      // so the later steps see this value already built.
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.drawer_button;
      Button drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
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
      IncludeGroupListMemberListBinding binding_membersList = IncludeGroupListMemberListBinding.bind(membersList);

      id = R.id.members_panel;
      RelativeLayout membersPanel = ViewBindings.findChildViewById(rootView, id);
      if (membersPanel == null) {
        break missingId;
      }

      // Uses the framework id android.R.id.title rather than one from this app's R. If it is
      // missing, getResourceName reports it under the android package.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if bind was given a view of
      // another type.
      return new FragmentGroupchatRoomBinding((RelativeLayout) rootView, binding_chatMessagesList,
          drawerButton, groupBanner, membersGrid, binding_membersList, membersPanel, title, toolbar);
    }
    // id still holds the value set just before the failed lookup, so this names exactly the view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
