/*
 * Binds a member strip layout: six avatar slots, each an included item bound through
 * ChatsMemberItemBinding, plus an ellipsis count text, its shadow image and an inner members
 * layout. bind checks children in the order avatar 1 to 6, ellipsis count, shadow, members. Each
 * avatar is bound right after it is found, so a slot whose own inner views are missing fails
 * inside that nested bind before later slots are checked. The root relative layout is exposed both
 * through getRoot and as membersContainer.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeGroupListMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the first slot. The six slots are separate fields rather than a collection,
   * so each is reached only by its own name.
   */
  @NonNull
  public final ChatsMemberItemBinding avatar1;

  @NonNull
  public final ChatsMemberItemBinding avatar2;

  @NonNull
  public final ChatsMemberItemBinding avatar3;

  @NonNull
  public final ChatsMemberItemBinding avatar4;

  @NonNull
  public final ChatsMemberItemBinding avatar5;

  @NonNull
  public final ChatsMemberItemBinding avatar6;

  @NonNull
  public final TextView avatarEllipsisCount;

  /**
   * Typed as the circle image view from the de.hdodenhof library.
   */
  @NonNull
  public final CircleImageView avatarEllipsisShadow;

  /**
   * Child layout found by id, distinct from the root that membersContainer holds.
   */
  @NonNull
  public final RelativeLayout members;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final RelativeLayout membersContainer;

  /**
   * Private, so instances come only from bind, once every required view and nested binding exists.
   */
  private IncludeGroupListMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull ChatsMemberItemBinding avatar1, @NonNull ChatsMemberItemBinding avatar2,
      @NonNull ChatsMemberItemBinding avatar3, @NonNull ChatsMemberItemBinding avatar4,
      @NonNull ChatsMemberItemBinding avatar5, @NonNull ChatsMemberItemBinding avatar6,
      @NonNull TextView avatarEllipsisCount, @NonNull CircleImageView avatarEllipsisShadow,
      @NonNull RelativeLayout members, @NonNull RelativeLayout membersContainer) {
    this.rootView = rootView;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatarEllipsisCount = avatarEllipsisCount;
    this.avatarEllipsisShadow = avatarEllipsisShadow;
    this.members = members;
    this.membersContainer = membersContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeGroupListMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeGroupListMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The view is added to parent only when attachToParent is true, and a null
    // parent then throws at addView.
    View root = inflater.inflate(R.layout.include_group_list_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeGroupListMemberListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every failed lookup breaks out with id set to the view that was not found,
    // and control falls to the single throw below.
    missingId: {
      id = R.id.avatar_1;
      // Found as a plain View because the slot is an included layout. ChatsMemberItemBinding.bind
      // then checks and types its contents.
      View avatar1 = ViewBindings.findChildViewById(rootView, id);
      if (avatar1 == null) {
        break missingId;
      }
      // Can throw its own missing-view error, which reports an id inside the slot rather than
      // avatar_1.
      ChatsMemberItemBinding avatar1Binding = ChatsMemberItemBinding.bind(avatar1);

      id = R.id.avatar_2;
      View avatar2 = ViewBindings.findChildViewById(rootView, id);
      if (avatar2 == null) {
        break missingId;
      }
      ChatsMemberItemBinding avatar2Binding = ChatsMemberItemBinding.bind(avatar2);

      id = R.id.avatar_3;
      View avatar3 = ViewBindings.findChildViewById(rootView, id);
      if (avatar3 == null) {
        break missingId;
      }
      ChatsMemberItemBinding avatar3Binding = ChatsMemberItemBinding.bind(avatar3);

      id = R.id.avatar_4;
      View avatar4 = ViewBindings.findChildViewById(rootView, id);
      if (avatar4 == null) {
        break missingId;
      }
      ChatsMemberItemBinding avatar4Binding = ChatsMemberItemBinding.bind(avatar4);

      id = R.id.avatar_5;
      View avatar5 = ViewBindings.findChildViewById(rootView, id);
      if (avatar5 == null) {
        break missingId;
      }
      ChatsMemberItemBinding avatar5Binding = ChatsMemberItemBinding.bind(avatar5);

      id = R.id.avatar_6;
      View avatar6 = ViewBindings.findChildViewById(rootView, id);
      if (avatar6 == null) {
        break missingId;
      }
      ChatsMemberItemBinding avatar6Binding = ChatsMemberItemBinding.bind(avatar6);

      id = R.id.avatar_ellipsis_count;
      // Checked only after all six avatar slots have bound successfully.
      TextView avatarEllipsisCount = ViewBindings.findChildViewById(rootView, id);
      if (avatarEllipsisCount == null) {
        break missingId;
      }

      id = R.id.avatar_ellipsis_shadow;
      CircleImageView avatarEllipsisShadow = ViewBindings.findChildViewById(rootView, id);
      if (avatarEllipsisShadow == null) {
        break missingId;
      }

      id = R.id.members;
      RelativeLayout members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      // The cast happens only after every lookup passes, so a root of another type fails last,
      // with ClassCastException.
      RelativeLayout membersContainer = (RelativeLayout) rootView;
      return new IncludeGroupListMemberListBinding((RelativeLayout) rootView, avatar1Binding,
          avatar2Binding, avatar3Binding, avatar4Binding, avatar5Binding, avatar6Binding,
          avatarEllipsisCount, avatarEllipsisShadow, members, membersContainer);
    }
    // For example, a missing avatar_4 reports that id even if avatar_5 is also absent, because
    // checking stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
