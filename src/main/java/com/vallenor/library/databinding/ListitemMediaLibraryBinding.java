/*
 * Binds the media tile listitem_media_library, a FrameLayout holding an image and a duration
 * label. Inflation always ends in bind, which finds the duration label and then the image. The
 * binding is built only when both are present. Otherwise bind throws with the resource name of the
 * first view not found.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binds listitem_media_library: a media thumbnail tile with a duration label.
 */
public final class ListitemMediaLibraryBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so getRoot can return the concrete container without a cast by the
   * caller.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageView image;

  private ListitemMediaLibraryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView durationLabel, @NonNull ImageView image) {
    this.rootView = rootView;
    this.durationLabel = durationLabel;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMediaLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMediaLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attaching during inflation, so the returned view is the tile root; when attachToParent is
    // true it is added afterwards and parent must be non-null.
    View root = inflater.inflate(R.layout.listitem_media_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMediaLibraryBinding bind(@NonNull View rootView) {
    // Keeps the ID of the pending lookup; if duration_label is present but image is not, the
    // message names image.
    int id;
    missingId: {
      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new ListitemMediaLibraryBinding((FrameLayout) rootView, durationLabel, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
