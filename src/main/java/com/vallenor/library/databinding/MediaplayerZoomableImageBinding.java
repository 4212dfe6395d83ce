/*
 * Wraps the mediaplayer_zoomable_image layout and holds its RelativeLayout root and the PhotoView
 * with id photo. Inflation hands the new tree to bind. bind looks up photo and builds the wrapper,
 * or throws a NullPointerException with the resource name of the absent id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class MediaplayerZoomableImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView photo;

  private MediaplayerZoomableImageBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView photo) {
    this.rootView = rootView;
    this.photo = photo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerZoomableImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerZoomableImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only gives layout params. addView below attaches
    // the view once and requires a non-null parent.
    View root = inflater.inflate(R.layout.mediaplayer_zoomable_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerZoomableImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photo;
      // The result must be a PhotoView. A null result breaks out to the throw, which reads the id
      // from the variable set just above.
      PhotoView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the given root is not a RelativeLayout.
      return new MediaplayerZoomableImageBinding((RelativeLayout) rootView, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
