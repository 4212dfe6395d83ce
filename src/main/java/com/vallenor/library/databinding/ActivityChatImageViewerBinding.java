/*
 * Binds the chat image viewer layout: a RelativeLayout root with a download button, an emoji
 * container, the giphyLogo image and a zoomable PhotoView. bind checks these four children in
 * order and throws, naming the first one not found. inflate builds the tree and passes it to bind.
 * The root field and getRoot both return the same root view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;

public final class ActivityChatImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final PhotoView image;

  /**
   * Holds the same object as rootView; bind assigns both from the one cast root.
   */
  @NonNull
  public final RelativeLayout root;

  private ActivityChatImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton downloadButton, @NonNull LinearLayout emojiContainer,
      @NonNull ImageView giphyLogo, @NonNull PhotoView image, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.image = image;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_chat_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in order: if downloadButton exists but emoji_container does not, the break leaves
    // id as R.id.emoji_container and the message names that view.
    missingId: {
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

      id = R.id.giphyLogo;
      ImageView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.image;
      PhotoView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root view must be a RelativeLayout, or these casts throw ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ActivityChatImageViewerBinding((RelativeLayout) rootView, downloadButton,
          emojiContainer, giphyLogo, image, root);
    }
    // Turns the numeric id into its resource name so the exception reads as a view name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
