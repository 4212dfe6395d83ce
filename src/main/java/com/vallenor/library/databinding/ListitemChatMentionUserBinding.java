/*
 * Exposes the two child views of a listitem_chat_mention_user row, an author TextView and a
 * circular avatar, along with its ConstraintLayout root. Rows come from either inflate overload or
 * from bind on an existing view. In every case bind looks up both children, author first, and
 * either returns a complete holder or throws naming the missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemChatMentionUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mentionAuthor;

  @NonNull
  public final CircleImageView mentionAvatar;

  private ListitemChatMentionUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mentionAuthor, @NonNull CircleImageView mentionAvatar) {
    this.rootView = rootView;
    this.mentionAuthor = mentionAuthor;
    this.mentionAvatar = mentionAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatMentionUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatMentionUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the row, not parent; attaching, if asked, is
    // done by the addView below.
    View root = inflater.inflate(R.layout.listitem_chat_mention_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatMentionUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: if both are absent,
      // the message names mention_author, not mention_avatar.
      id = R.id.mention_author;
      TextView mentionAuthor = ViewBindings.findChildViewById(rootView, id);
      if (mentionAuthor == null) {
        break missingId;
      }

      id = R.id.mention_avatar;
      CircleImageView mentionAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mentionAvatar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; both children are non-null by
      // this point.
      return new ListitemChatMentionUserBinding((ConstraintLayout) rootView, mentionAuthor,
          mentionAvatar);
    }
    // Only a break reaches here, so id is the id that failed, turned into its resource name for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
