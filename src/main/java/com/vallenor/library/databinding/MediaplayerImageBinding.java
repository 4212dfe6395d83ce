/*
 * Binds the mediaplayer_image layout, a ConstraintLayout root holding one image view. inflate
 * builds the tree and calls bind. bind casts the root into mediaContainer and then requires the
 * photo id, throwing a NullPointerException with its resource name if it is missing.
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

public final class MediaplayerImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; bind casts rootView into it instead of looking it up by id.
   */
  @NonNull
  public final ConstraintLayout mediaContainer;

  @NonNull
  public final ImageView photo;

  private MediaplayerImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mediaContainer, @NonNull ImageView photo) {
    this.rootView = rootView;
    this.mediaContainer = mediaContainer;
    this.photo = photo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mediaplayer_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerImageBinding bind(@NonNull View rootView) {
    // Cast before the labelled block, so a root that is not a ConstraintLayout throws
    // ClassCastException before photo is searched.
    ConstraintLayout mediaContainer = (ConstraintLayout) rootView;

    int id;
    // photo is the only id checked; if it is missing, control breaks to the throw, where id still
    // holds R.id.photo.
    missingId: {
      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      return new MediaplayerImageBinding((ConstraintLayout) rootView, mediaContainer, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
