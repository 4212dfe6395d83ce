/*
 * Binds the mediaplayer_exoplayer_preview layout: a RelativeLayout root with a text view, an image
 * view and a Media3 PlayerView. inflate builds the tree and hands it to bind. bind looks up the
 * three children by id in that order and throws a NullPointerException naming the first one
 * missing. The root is exposed twice, through getRoot and the root field.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class MediaplayerExoplayerPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView debugTextView;

  /**
   * Required by bind like the other children; a layout without the playAction id cannot be bound.
   */
  @NonNull
  public final ImageView playAction;

  @NonNull
  public final PlayerView playerView;

  /**
   * Same object as rootView; bind stores the single cast root in both.
   */
  @NonNull
  public final RelativeLayout root;

  private MediaplayerExoplayerPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView debugTextView, @NonNull ImageView playAction,
      @NonNull PlayerView playerView, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.debugTextView = debugTextView;
    this.playAction = playAction;
    this.playerView = playerView;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so root is the RelativeLayout itself; it is added to parent
    // afterwards only if attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.mediaplayer_exoplayer_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Stops at the first missing id, so with debug_text_view absent neither playAction nor
    // player_view is searched.
    missingId: {
      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.playAction;
      ImageView playAction = ViewBindings.findChildViewById(rootView, id);
      if (playAction == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all lookups, so a root of another type throws
      // ClassCastException only once every child is found.
      RelativeLayout root = (RelativeLayout) rootView;

      return new MediaplayerExoplayerPreviewBinding((RelativeLayout) rootView, debugTextView,
          playAction, playerView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
