/*
 * Holds typed references to the eleven child views of a listitem_chat_line_text layout plus its
 * ConstraintLayout root, so a list row can be filled without repeated findViewById calls. Callers
 * either inflate a fresh row, optionally adding it to a parent, or hand an existing view to bind.
 * bind looks up every child in a fixed order and builds the holder only when all are present.
 * Otherwise it throws, naming the first id it could not find. Every field is final and set once in
 * the private constructor, so a binding never points at a different view later.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemChatLineTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final Chip isLeader;

  @NonNull
  public final ProgressBar loadingMediaProgressBar;

  @NonNull
  public final ImageView media;

  @NonNull
  public final MentionMessageTextView message;

  @NonNull
  public final MaterialButton newEmojiButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar sendingMessageProgressBar;

  private ListitemChatLineTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
      @NonNull CircleImageView avatar, @NonNull LinearLayout emojiContainer,
      @NonNull ImageView giphyLogo, @NonNull Chip isLeader,
      @NonNull ProgressBar loadingMediaProgressBar, @NonNull ImageView media,
      @NonNull MentionMessageTextView message, @NonNull MaterialButton newEmojiButton,
      @NonNull ImageView playButton, @NonNull ProgressBar sendingMessageProgressBar) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.isLeader = isLeader;
    this.loadingMediaProgressBar = loadingMediaProgressBar;
    this.media = media;
    this.message = message;
    this.newEmojiButton = newEmojiButton;
    this.playButton = playButton;
    this.sendingMessageProgressBar = sendingMessageProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container, and attaching is
    // impossible, so false is fixed here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is the inflated row itself, since attachToRoot is false, which is why it can be passed
    // straight to bind.
    View root = inflater.inflate(R.layout.listitem_chat_line_text, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the @Nullable parameter is only safe
      // to leave null with false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on a break, it still holds the id that just
      // failed. For example, if author and avatar are found but emoji_container is not, the
      // message names emoji_container.
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      LinearLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.giphyLogo;
      ImageView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.isLeader;
      Chip isLeader = ViewBindings.findChildViewById(rootView, id);
      if (isLeader == null) {
        break missingId;
      }

      id = R.id.loadingMediaProgressBar;
      ProgressBar loadingMediaProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingMediaProgressBar == null) {
        break missingId;
      }

      id = R.id.media;
      ImageView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.message;
      // The lookup is typed to MentionMessageTextView, so the view with this id must be of that
      // class.
      MentionMessageTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.newEmojiButton;
      MaterialButton newEmojiButton = ViewBindings.findChildViewById(rootView, id);
      if (newEmojiButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.sendingMessageProgressBar;
      ProgressBar sendingMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendingMessageProgressBar == null) {
        break missingId;
      }

      // All eleven children are known non-null here; the cast needs the layout root to be a
      // ConstraintLayout.
      return new ListitemChatLineTextBinding((ConstraintLayout) rootView, author, avatar,
          emojiContainer, giphyLogo, isLeader, loadingMediaProgressBar, media, message,
          newEmojiButton, playButton, sendingMessageProgressBar);
    }
    // Reached only through a break, so id is the first missing view in lookup order;
    // getResourceName turns it into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
