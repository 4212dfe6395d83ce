/*
 * Gives typed access to the views of the base chat room layout, rooted at a RelativeLayout.
 * inflate builds R.layout.fragment_base_chat_room and passes it to bind. bind looks up each
 * required child by id in a fixed order and stops at the first absent one with a
 * NullPointerException naming it. chatContainer is not looked up but taken from the root itself.
 * The emoji popup, mentions popup and wait spinner are wrapped in their own nested bindings.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.ChatBoxMentionTextField;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentBaseChatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton addMediaButton;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final RelativeLayout chatContainer;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout editArea;

  /**
   * Nested binding for the emoji popup child; the popup's inner views are reached through it.
   */
  @NonNull
  public final FragmentChatEmojiPopupBinding emojiPopupContainer;

  @NonNull
  public final RecyclerView mediaList;

  /**
   * Nested binding for the mentions popup child.
   */
  @NonNull
  public final FragmentChatMentionsPopupBinding mentionsPopupContainer;

  @NonNull
  public final RecyclerView messagesList;

  /**
   * Looked up by its own id, separately from textInput.
   */
  @NonNull
  public final TextInputLayout newText;

  @NonNull
  public final ConstraintLayout noChatMessages;

  @NonNull
  public final ImageView noChatMessagesImage;

  @NonNull
  public final TextView noChatMessagesText;

  @NonNull
  public final MaterialButton sendButton;

  /**
   * A custom field type; the view with this id must be a ChatBoxMentionTextField, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ChatBoxMentionTextField textInput;

  @NonNull
  public final TextView typing;

  @NonNull
  public final Button unreadButton;

  /**
   * Nested binding around the spinner child, not the child view itself.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentBaseChatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton addMediaButton, @NonNull RelativeLayout chatContainer,
      @NonNull View divider, @NonNull RelativeLayout editArea,
      @NonNull FragmentChatEmojiPopupBinding emojiPopupContainer, @NonNull RecyclerView mediaList,
      @NonNull FragmentChatMentionsPopupBinding mentionsPopupContainer,
      @NonNull RecyclerView messagesList, @NonNull TextInputLayout newText,
      @NonNull ConstraintLayout noChatMessages, @NonNull ImageView noChatMessagesImage,
      @NonNull TextView noChatMessagesText, @NonNull MaterialButton sendButton,
      @NonNull ChatBoxMentionTextField textInput, @NonNull TextView typing,
      @NonNull Button unreadButton, @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    // Fields are stored as given; the factory methods are the only callers, since the constructor
    // is private.
    this.rootView = rootView;
    this.addMediaButton = addMediaButton;
    this.chatContainer = chatContainer;
    this.divider = divider;
    this.editArea = editArea;
    this.emojiPopupContainer = emojiPopupContainer;
    this.mediaList = mediaList;
    this.mentionsPopupContainer = mentionsPopupContainer;
    this.messagesList = messagesList;
    this.newText = newText;
    this.noChatMessages = noChatMessages;
    this.noChatMessagesImage = noChatMessagesImage;
    this.noChatMessagesText = noChatMessagesText;
    this.sendButton = sendButton;
    this.textInput = textInput;
    this.typing = typing;
    this.unreadButton = unreadButton;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent, when given, only supplies layout parameters before the optional
    // addView.
    View root = inflater.inflate(R.layout.fragment_base_chat_room, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every lookup writes its id first, so a break carries the id of the view that was not found.
    missingId: {
      id = R.id.addMediaButton;
      MaterialButton addMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (addMediaButton == null) {
        break missingId;
      }

      // The root view serves as chatContainer, so no id lookup is done and nothing can be missing
      // here; a root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout chatContainer = (RelativeLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_area;
      RelativeLayout editArea = ViewBindings.findChildViewById(rootView, id);
      if (editArea == null) {
        break missingId;
      }

      id = R.id.emoji_popup_container;
      View emojiPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopupContainer == null) {
        break missingId;
      }
      // The emoji popup child is bound right after it is found, before later lookups such as
      // media_list run.
      FragmentChatEmojiPopupBinding binding_emojiPopupContainer = FragmentChatEmojiPopupBinding.bind(emojiPopupContainer);

      id = R.id.media_list;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.mentions_popup_container;
      View mentionsPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (mentionsPopupContainer == null) {
        break missingId;
      }
      // Likewise, the mentions popup is bound as soon as it is found.
      FragmentChatMentionsPopupBinding binding_mentionsPopupContainer = FragmentChatMentionsPopupBinding.bind(mentionsPopupContainer);

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.newText;
      TextInputLayout newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.no_chat_messages;
      ConstraintLayout noChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessages == null) {
        break missingId;
      }

      id = R.id.no_chat_messages_image;
      ImageView noChatMessagesImage = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessagesImage == null) {
        break missingId;
      }

      id = R.id.no_chat_messages_text;
      TextView noChatMessagesText = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessagesText == null) {
        break missingId;
      }

      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.text_input;
      // The generic return of findChildViewById is cast on assignment, so a wrong view class here
      // throws ClassCastException instead of breaking.
      ChatBoxMentionTextField textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.typing;
      TextView typing = ViewBindings.findChildViewById(rootView, id);
      if (typing == null) {
        break missingId;
      }

      id = R.id.unread_button;
      Button unreadButton = ViewBindings.findChildViewById(rootView, id);
      if (unreadButton == null) {
        break missingId;
      }

      // Checked last; for example, a layout missing only unread_button reports that id and never
      // reaches this lookup.
      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The root is passed twice, as rootView and as chatContainer.
      return new FragmentBaseChatRoomBinding((RelativeLayout) rootView, addMediaButton,
          chatContainer, divider, editArea, binding_emojiPopupContainer, mediaList,
          binding_mentionsPopupContainer, messagesList, newText, noChatMessages,
          noChatMessagesImage, noChatMessagesText, sendButton, textInput, typing, unreadButton,
          binding_waitSpinnerProgressBar);
    }
    // Example: if no view has the id typing, id stays R.id.typing and the message ends with its
    // resource name in package:id/typing form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
