/*
 * Wraps an inflated media player bar layout with a RelativeLayout root and exposes its image, play
 * and stop buttons, and title and subtitle text views as final fields. Callers either use inflate,
 * which inflates the layout and hands the root to bind, or call bind on a view they already hold.
 * bind looks up each required child by id and calls the private constructor only when all are
 * present. The root also fills the mediaplayerBar field, so both refer to the same RelativeLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class IncludeMediaplayerBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout mediaplayerBar;

  @NonNull
  public final RelativeLayout mediaplayerContainer;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private IncludeMediaplayerBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull RelativeLayout mediaplayerBar, @NonNull RelativeLayout mediaplayerContainer,
      @NonNull ImageButton playButton, @NonNull ImageButton stopButton,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.mediaplayerBar = mediaplayerBar;
    this.mediaplayerContainer = mediaplayerContainer;
    this.playButton = playButton;
    this.stopButton = stopButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMediaplayerBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and the caller must add
    // it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMediaplayerBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so parent only supplies layout params and the explicit addView
    // below does any attaching. Passing attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.include_mediaplayer_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMediaplayerBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so after a break, id names the first missing
    // view. For example, if play_button is absent, image and mediaplayer_container were already
    // found and the exception names play_button.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a RelativeLayout throws
      // ClassCastException at this step, not the missing-view exception.
      RelativeLayout mediaplayerBar = (RelativeLayout) rootView;

      id = R.id.mediaplayer_container;
      RelativeLayout mediaplayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaplayerContainer == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.stop_button;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new IncludeMediaplayerBarBinding((RelativeLayout) rootView, image, mediaplayerBar,
          mediaplayerContainer, playButton, stopButton, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
