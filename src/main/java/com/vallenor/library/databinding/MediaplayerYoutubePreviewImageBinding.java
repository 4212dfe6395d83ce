/*
 * Wraps the mediaplayer_youtube_preview_image layout and holds its ConstraintLayout root and the
 * ImageView with id photo. The inflate overloads create the view tree and pass it to bind. bind
 * looks up photo and either returns a wrapper with both views set or throws a NullPointerException
 * naming the missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class MediaplayerYoutubePreviewImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView photo;

  private MediaplayerYoutubePreviewImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView photo) {
    this.rootView = rootView;
    this.photo = photo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerYoutubePreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerYoutubePreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mediaplayer_youtube_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerYoutubePreviewImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photo;
      // A missing photo view returns null here and breaks out of the labeled block.
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind accepts only views whose root has that type.
      return new MediaplayerYoutubePreviewImageBinding((ConstraintLayout) rootView, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
