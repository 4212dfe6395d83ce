/*
 * Holds typed references to the views of the fragment_chat_emoji_popup layout: eight emoji
 * buttons, a card, a Flow helper and the RelativeLayout root. Callers either inflate the layout
 * through one of the two inflate overloads or hand an already inflated view to bind, and both
 * paths end in bind. bind finds each child by id and only then calls the private constructor, so a
 * binding is never built with a field left null. A layout lacking any of the looked-up ids makes
 * bind throw instead of returning.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.emoji2.widget.EmojiButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentChatEmojiPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiButton emoji1;

  @NonNull
  public final EmojiButton emoji2;

  @NonNull
  public final EmojiButton emoji3;

  @NonNull
  public final EmojiButton emoji4;

  @NonNull
  public final EmojiButton emoji5;

  @NonNull
  public final EmojiButton emoji6;

  @NonNull
  public final EmojiButton emoji7;

  @NonNull
  public final EmojiButton emoji8;

  @NonNull
  public final CardView emojiPopup;

  /**
   * Same object as rootView, since bind casts the root for both, so changes through either field
   * reach one view.
   */
  @NonNull
  public final RelativeLayout emojiPopupContainer;

  @NonNull
  public final Flow flow1;

  /**
   * Private so that bind, which has already checked every view for null, is the only place a
   * binding is built.
   */
  private FragmentChatEmojiPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull EmojiButton emoji1, @NonNull EmojiButton emoji2, @NonNull EmojiButton emoji3,
      @NonNull EmojiButton emoji4, @NonNull EmojiButton emoji5, @NonNull EmojiButton emoji6,
      @NonNull EmojiButton emoji7, @NonNull EmojiButton emoji8, @NonNull CardView emojiPopup,
      @NonNull RelativeLayout emojiPopupContainer, @NonNull Flow flow1) {
    this.rootView = rootView;
    this.emoji1 = emoji1;
    this.emoji2 = emoji2;
    this.emoji3 = emoji3;
    this.emoji4 = emoji4;
    this.emoji5 = emoji5;
    this.emoji6 = emoji6;
    this.emoji7 = emoji7;
    this.emoji8 = emoji8;
    this.emojiPopup = emojiPopup;
    this.emojiPopupContainer = emojiPopupContainer;
    this.flow1 = flow1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater has no ViewGroup to build the root's layout parameters
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when requested, so the parent still supplies layout parameters
    // while the adding happens separately below. When attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_chat_emoji_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.emoji1;
      EmojiButton emoji1 = ViewBindings.findChildViewById(rootView, id);
      if (emoji1 == null) {
        break missingId;
      }

      id = R.id.emoji2;
      EmojiButton emoji2 = ViewBindings.findChildViewById(rootView, id);
      if (emoji2 == null) {
        break missingId;
      }

      id = R.id.emoji3;
      EmojiButton emoji3 = ViewBindings.findChildViewById(rootView, id);
      if (emoji3 == null) {
        break missingId;
      }

      id = R.id.emoji4;
      EmojiButton emoji4 = ViewBindings.findChildViewById(rootView, id);
      if (emoji4 == null) {
        break missingId;
      }

      id = R.id.emoji5;
      EmojiButton emoji5 = ViewBindings.findChildViewById(rootView, id);
      if (emoji5 == null) {
        break missingId;
      }

      id = R.id.emoji6;
      EmojiButton emoji6 = ViewBindings.findChildViewById(rootView, id);
      if (emoji6 == null) {
        break missingId;
      }

      id = R.id.emoji7;
      EmojiButton emoji7 = ViewBindings.findChildViewById(rootView, id);
      if (emoji7 == null) {
        break missingId;
      }

      id = R.id.emoji8;
      EmojiButton emoji8 = ViewBindings.findChildViewById(rootView, id);
      if (emoji8 == null) {
        break missingId;
      }

      id = R.id.emoji_popup;
      CardView emojiPopup = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopup == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than searched for. A root that is
      // not a RelativeLayout throws ClassCastException at this cast.
      RelativeLayout emojiPopupContainer = (RelativeLayout) rootView;

      id = R.id.flow1;
      Flow flow1 = ViewBindings.findChildViewById(rootView, id);
      if (flow1 == null) {
        break missingId;
      }

      return new FragmentChatEmojiPopupBinding((RelativeLayout) rootView, emoji1, emoji2, emoji3,
          emoji4, emoji5, emoji6, emoji7, emoji8, emojiPopup, emojiPopupContainer, flow1);
    }
    // id still holds the last id tried when the break fired. For example, if emoji3 is absent,
    // emoji1 and emoji2 were found and the message names emoji3 in the package:type/entry form
    // that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
