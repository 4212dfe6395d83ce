/*
 * Wraps the views of the chat_mediaplayer_exoplayer layout. inflate creates the layout unattached
 * and adds it to the parent only on request; bind then looks up each required child by id and
 * builds the holder. bind stops at the first missing view and throws a NullPointerException that
 * names its resource id. The root FrameLayout is kept twice: as the private rootView that getRoot
 * returns and as the public field root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ChatMediaplayerExoplayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final FrameLayout root;

  private ChatMediaplayerExoplayerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton closeButton, @NonNull TextView debugTextView,
      @NonNull MaterialButton downloadButton, @NonNull LinearLayout emojiContainer,
      @NonNull PlayerView playerView, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.debugTextView = debugTextView;
    this.downloadButton = downloadButton;
    this.emojiContainer = emojiContainer;
    this.playerView = playerView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout params generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater returns the layout's own root and not the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.chat_mediaplayer_exoplayer, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMediaplayerExoplayerBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup, so the error after the block can name the view that was
    // missing.
    int id;
    // A break inside this labelled block skips the return and goes straight to the error.
    missingId: {
      id = R.id.closeButton;
      // findChildViewById searches the descendants of rootView for this id.
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      LinearLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The same object as rootView, exposed under a public name.
      FrameLayout root = (FrameLayout) rootView;

      return new ChatMediaplayerExoplayerBinding((FrameLayout) rootView, closeButton, debugTextView,
          downloadButton, emojiContainer, playerView, root);
    }
    // getResourceName gives the full package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException with the resource name, so a layout that lacks a required view
    // fails at bind time and not later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
