/*
 * Binds the mediaplayer_exoplayer layout, whose FrameLayout root holds a Media3 PlayerView and a
 * text view. inflate creates the tree and calls bind. bind requires both children by id and throws
 * a NullPointerException naming the first one that is absent.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class MediaplayerExoplayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final PlayerView playerView;

  /**
   * Refers to the same FrameLayout as rootView and getRoot; bind assigns both from the one root
   * argument.
   */
  @NonNull
  public final FrameLayout root;

  private MediaplayerExoplayerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView debugTextView, @NonNull PlayerView playerView,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.debugTextView = debugTextView;
    this.playerView = playerView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the FrameLayout itself; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.mediaplayer_exoplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerExoplayerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // debug_text_view is looked up before player_view, so a layout lacking both reports
    // debug_text_view.
    missingId: {
      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Cast only after both lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout root = (FrameLayout) rootView;

      return new MediaplayerExoplayerBinding((FrameLayout) rootView, debugTextView, playerView,
          root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
