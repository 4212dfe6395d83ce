/*
 * Holds typed references to the image view of the activity_image_viewer layout and to its
 * RelativeLayout root. inflate builds that layout and passes it to bind, or a caller hands bind a
 * tree it already inflated. bind looks up the child by id and either returns a binding or throws
 * with the missing id's name. The constructor is private and only bind calls it, so the fields are
 * set once and never null.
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

public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView image;

  /**
   * Same object as rootView, because bind passes the cast layout root for both arguments.
   */
  @NonNull
  public final RelativeLayout root;

  private ActivityImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView image, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.image = image;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here, so parent only lends layout params; a true flag attaches the
    // root through addView below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image;
      PhotoView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      RelativeLayout root = (RelativeLayout) rootView;

      return new ActivityImageViewerBinding((RelativeLayout) rootView, image, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
