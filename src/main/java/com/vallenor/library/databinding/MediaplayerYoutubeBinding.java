/*
 * Wraps the mediaplayer_youtube layout: a LinearLayout root and the YouTubePlayerView found under
 * id youtube_player_view. Inflating passes the new view to bind, which searches for that child. It
 * returns the wrapper or throws a NullPointerException naming the id, so a built instance never
 * holds a null player view.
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

public final class MediaplayerYoutubeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private MediaplayerYoutubeBinding(@NonNull LinearLayout rootView,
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
  public static MediaplayerYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. addView below does the attaching and fails if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.mediaplayer_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerYoutubeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.youtube_player_view;
      // Looks through the root's children for the id. A layout without it yields null and jumps
      // past the return to the exception.
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      return new MediaplayerYoutubeBinding((LinearLayout) rootView, youtubePlayerView);
    }
    // getResourceName turns the int id into its full resource name, which is then added to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
