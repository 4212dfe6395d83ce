/*
 * Wraps the root RelativeLayout of the mediaplayer_video_loading_progress layout and exposes no
 * child views. Inflation hands the new view to bind, which only checks it for null and casts it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class MediaplayerVideoLoadingProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private MediaplayerVideoLoadingProgressBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerVideoLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerVideoLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that addView below is the only place the view joins a parent.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.mediaplayer_video_loading_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerVideoLoadingProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RelativeLayout, or the cast throws ClassCastException.
    return new MediaplayerVideoLoadingProgressBinding((RelativeLayout) rootView);
  }
}
