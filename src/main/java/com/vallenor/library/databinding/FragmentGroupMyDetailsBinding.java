/*
 * Holds typed references to the views of the fragment_group_my_details layout, including a nested
 * binding for an included member list. inflate builds the tree from the layout, optionally adds it
 * to a parent and passes the root to bind. bind finds each required child by id and hands them to
 * the private constructor. Fields are assigned once there and never change. Binding stops at the
 * first missing view with a NullPointerException naming its id, and fails on the cast if the root
 * is not a CoordinatorLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

public final class FragmentGroupMyDetailsBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; topView holds the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final HorizontalScrollView buttonScrollView;

  @NonNull
  public final MaterialButton chatButton;

  @NonNull
  public final TextView emptyEventsList;

  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton infoButton;

  @NonNull
  public final MaterialButton membersButton;

  @NonNull
  public final TextView membersCount;

  @NonNull
  public final RelativeLayout membersHeader;

  @NonNull
  public final MaterialButton membersInviteButton;

  /**
   * Not a view but the binding of the included layout, so its inner views are reached through this
   * object rather than directly.
   */
  @NonNull
  public final IncludeGroupListMemberListBinding membersList;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final MaterialButton requestsButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Same object as rootView; bind takes it from the root, not from a child lookup.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  /**
   * Called only from bind once every lookup has succeeded, so it stores the references without
   * further checks.
   */
  private FragmentGroupMyDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView banner, @NonNull HorizontalScrollView buttonScrollView,
      @NonNull MaterialButton chatButton, @NonNull TextView emptyEventsList,
      @NonNull RecyclerView eventsList, @NonNull AppBarLayout header,
      @NonNull MaterialButton infoButton, @NonNull MaterialButton membersButton,
      @NonNull TextView membersCount, @NonNull RelativeLayout membersHeader,
      @NonNull MaterialButton membersInviteButton,
      @NonNull IncludeGroupListMemberListBinding membersList, @NonNull TextView privateGroup,
      @NonNull ImageView privateGroupLock, @NonNull MaterialButton requestsButton,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull CoordinatorLayout topView,
      @NonNull ImageView veil) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonScrollView = buttonScrollView;
    this.chatButton = chatButton;
    this.emptyEventsList = emptyEventsList;
    this.eventsList = eventsList;
    this.header = header;
    this.infoButton = infoButton;
    this.membersButton = membersButton;
    this.membersCount = membersCount;
    this.membersHeader = membersHeader;
    this.membersInviteButton = membersInviteButton;
    this.membersList = membersList;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
    this.requestsButton = requestsButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
    this.veil = veil;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with a null parent and no attach, so the root is left detached and without container
   * layout params.
   */
  @NonNull
  public static FragmentGroupMyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent with attach off, which lets the inflater build layout params for
    // the root from the parent while the attach itself happens in addView below. An attachToParent
    // of true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_my_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind looks only below root, so the result is the same whether or not the root was just
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.banner;
      // Each lookup searches below rootView and stops binding at the first null, so the order of
      // these checks decides which missing id is reported when several are absent.
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.button_scroll_view;
      HorizontalScrollView buttonScrollView = ViewBindings.findChildViewById(rootView, id);
      if (buttonScrollView == null) {
        break missingId;
      }

      id = R.id.chat_button;
      MaterialButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.empty_events_list;
      TextView emptyEventsList = ViewBindings.findChildViewById(rootView, id);
      if (emptyEventsList == null) {
        break missingId;
      }

      id = R.id.events_list;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.info_button;
      MaterialButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.members_button;
      MaterialButton membersButton = ViewBindings.findChildViewById(rootView, id);
      if (membersButton == null) {
        break missingId;
      }

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.members_header;
      RelativeLayout membersHeader = ViewBindings.findChildViewById(rootView, id);
      if (membersHeader == null) {
        break missingId;
      }

      id = R.id.members_invite_button;
      MaterialButton membersInviteButton = ViewBindings.findChildViewById(rootView, id);
      if (membersInviteButton == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Fetched as a plain View, not a specific widget type, and null-checked like the rest before
      // being wrapped.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // Delegates to the included layout's own binding class, passing the include's root found
      // above; the membersList field stores the resulting object, not the view.
      IncludeGroupListMemberListBinding binding_membersList = IncludeGroupListMemberListBinding.bind(membersList);

      id = R.id.private_group;
      TextView privateGroup = ViewBindings.findChildViewById(rootView, id);
      if (privateGroup == null) {
        break missingId;
      }

      id = R.id.private_group_lock;
      ImageView privateGroupLock = ViewBindings.findChildViewById(rootView, id);
      if (privateGroupLock == null) {
        break missingId;
      }

      id = R.id.requests_button;
      MaterialButton requestsButton = ViewBindings.findChildViewById(rootView, id);
      if (requestsButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other type throws
      // ClassCastException here, before veil is checked.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.veil;
      // Checked last, so a missing veil is reported only when every earlier view was found.
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, so that field and topView point to the same
      // CoordinatorLayout.
      return new FragmentGroupMyDetailsBinding((CoordinatorLayout) rootView, banner,
          buttonScrollView, chatButton, emptyEventsList, eventsList, header, infoButton,
          membersButton, membersCount, membersHeader, membersInviteButton, binding_membersList,
          privateGroup, privateGroupLock, requestsButton, swipeRefresh, toolbar, toolbarLayout,
          topView, veil);
    }
    // Reached only by a break, with id still set to the first missing view; getResourceName gives
    // its package:type/name form for the message, and the NullPointerException ends the bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
