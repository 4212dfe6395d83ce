/*
 * Wraps the banner layout, whose root constraint layout holds a single required image. bind finds
 * the image by id and throws NullPointerException naming that id when it is missing. The root is
 * exposed both through getRoot and as bannerContainer.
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

public final class IncludeBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView banner;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout bannerContainer;

  private IncludeBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView banner,
      @NonNull ConstraintLayout bannerContainer) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerContainer = bannerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The view is added to parent only when attachToParent is true, and a null
    // parent throws there.
    View root = inflater.inflate(R.layout.include_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is the only child looked up. The container needs no search because it is the
      // root.
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed in is not a ConstraintLayout.
      ConstraintLayout bannerContainer = (ConstraintLayout) rootView;
      return new IncludeBannerBinding((ConstraintLayout) rootView, banner, bannerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
