/*
 * Binds a listitem_chat_member_exapanded row: a RelativeLayout root holding an avatar, a name
 * label and an online image, each exposed as a typed final field. The inflate overloads create the
 * row and pass it to bind. bind checks the three looked-up children in order and throws with the
 * first missing id. The member field is simply the root and involves no lookup.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemChatMemberExapandedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final RelativeLayout member;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageView online;

  private ListitemChatMemberExapandedBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull RelativeLayout member, @NonNull TextView nameLabel,
      @NonNull ImageView online) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.member = member;
    this.nameLabel = nameLabel;
    this.online = online;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatMemberExapandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatMemberExapandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row itself rather than the parent, which bind
    // needs; any attach happens afterwards through addView.
    View root = inflater.inflate(R.layout.listitem_chat_member_exapanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatMemberExapandedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // member is the root view cast, not a child lookup, so member and getRoot() return the same
      // object and this step can never break out.
      RelativeLayout member = (RelativeLayout) rootView;

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.online;
      ImageView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as member; only avatar, nameLabel and online came
      // from lookups.
      return new ListitemChatMemberExapandedBinding((RelativeLayout) rootView, avatar, member,
          nameLabel, online);
    }
    // id holds whichever of avatar, nameLabel or online failed first, and getResourceName makes
    // the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
