/*
 * Wraps the mediaplayer_youtube_fullscreen layout and binds its LinearLayout root and the
 * YouTubePlayerView with id youtube_player_view. Both inflate overloads end in bind, which finds
 * that view or throws. Callers therefore get either a complete binding or an exception, never a
 * partial one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class MediaplayerYoutubeFullscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private MediaplayerYoutubeFullscreenBinding(@NonNull LinearLayout rootView,
      @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerYoutubeFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerYoutubeFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater never attaches. A given parent only supplies
    // layout params, and attaching is done once below.
    View root = inflater.inflate(R.layout.mediaplayer_youtube_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerYoutubeFullscreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.youtube_player_view;
      // A null result means no descendant carries the id, and the labeled break skips
      // construction.
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A view of another type passed to bind throws
      // ClassCastException here.
      return new MediaplayerYoutubeFullscreenBinding((LinearLayout) rootView, youtubePlayerView);
    }
    // Only reached via the break. The resource name makes the message readable instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
