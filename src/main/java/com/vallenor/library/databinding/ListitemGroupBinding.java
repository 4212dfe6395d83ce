/*
 * Binds the group card layout listitem_group: banner, veil, private marker, name, member count,
 * join button and an included member list. Both inflate overloads build the layout and pass its
 * root to bind. bind resolves each child by ID and wraps the included member list in its own
 * IncludeGroupListMemberListBinding. Only then does it call the private constructor. The card
 * itself is exposed twice, as getRoot and as groupCard, which are the same object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binds listitem_group: a group card with banner, veil, name, member count, member strip and join
 * button.
 */
public final class ListitemGroupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView groupBanner;

  /**
   * Not looked up by ID: bind fills it with the root view, so it is always the same instance that
   * getRoot returns.
   */
  @NonNull
  public final CardView groupCard;

  @NonNull
  public final TextView groupMemberCount;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ImageView groupPrivate;

  @NonNull
  public final ImageView groupVeil;

  @NonNull
  public final MaterialButton joinButton;

  /**
   * A nested binding rather than a view; callers reach the member strip's children through it.
   */
  @NonNull
  public final IncludeGroupListMemberListBinding membersList;

  private ListitemGroupBinding(@NonNull CardView rootView, @NonNull ImageView groupBanner,
      @NonNull CardView groupCard, @NonNull TextView groupMemberCount, @NonNull TextView groupName,
      @NonNull ImageView groupPrivate, @NonNull ImageView groupVeil,
      @NonNull MaterialButton joinButton, @NonNull IncludeGroupListMemberListBinding membersList) {
    this.rootView = rootView;
    this.groupBanner = groupBanner;
    this.groupCard = groupCard;
    this.groupMemberCount = groupMemberCount;
    this.groupName = groupName;
    this.groupPrivate = groupPrivate;
    this.groupVeil = groupVeil;
    this.joinButton = joinButton;
    this.membersList = membersList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the card root; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so the error after a break names the first missing
    // child, in the order the lookups run below.
    int id;
    missingId: {
      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      // The root is cast directly, so no missing-ID check applies to groupCard; a non-CardView
      // root throws ClassCastException here, before the remaining lookups run.
      CardView groupCard = (CardView) rootView;

      id = R.id.group_member_count;
      TextView groupMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberCount == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.group_private;
      ImageView groupPrivate = ViewBindings.findChildViewById(rootView, id);
      if (groupPrivate == null) {
        break missingId;
      }

      id = R.id.group_veil;
      ImageView groupVeil = ViewBindings.findChildViewById(rootView, id);
      if (groupVeil == null) {
        break missingId;
      }

      id = R.id.join_button;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Looked up as a plain View because it is the root of an included layout; a null means the
      // include tag or its ID is absent.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // Delegates to the included layout's own bind, so a missing view inside the member strip is
      // reported from there rather than through this method's error path.
      IncludeGroupListMemberListBinding binding_membersList = IncludeGroupListMemberListBinding.bind(membersList);

      // groupCard and the first argument are both the root, cast a second time here.
      return new ListitemGroupBinding((CardView) rootView, groupBanner, groupCard, groupMemberCount,
          groupName, groupPrivate, groupVeil, joinButton, binding_membersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
