/*
 * Binds the toolbar layout, whose CenteredToolBar root is exposed as toolbar, together with an
 * image and an indeterminate progress bar found beneath it. inflate inflates the layout,
 * optionally attaches it to parent and passes the root to bind. bind throws a NullPointerException
 * naming the first required id it cannot find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.view.CenteredToolBar;

public final class IncludeToolbarBinding implements ViewBinding {
  @NonNull
  private final CenteredToolBar rootView;

  @NonNull
  public final CenteredToolBar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  @NonNull
  public final ProgressBar toolbarIndeterminateProgress;

  private IncludeToolbarBinding(@NonNull CenteredToolBar rootView,
      @NonNull CenteredToolBar toolbar, @NonNull ImageView toolbarImage,
      @NonNull ProgressBar toolbarIndeterminateProgress) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
    this.toolbarIndeterminateProgress = toolbarIndeterminateProgress;
  }

  @Override
  @NonNull
  public CenteredToolBar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. The attach in the next step needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.include_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself is the toolbar, so this cast runs before any lookup. A root of another
      // type throws ClassCastException even if the children exist.
      CenteredToolBar toolbar = (CenteredToolBar) rootView;

      // Lookups run in field order. If toolbarImage is missing, the progress bar is never searched
      // for and the message names toolbarImage.
      id = R.id.toolbarImage;
      ImageView toolbarImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImage == null) {
        break missingId;
      }

      id = R.id.toolbarIndeterminateProgress;
      ProgressBar toolbarIndeterminateProgress = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIndeterminateProgress == null) {
        break missingId;
      }

      return new IncludeToolbarBinding((CenteredToolBar) rootView, toolbar, toolbarImage,
          toolbarIndeterminateProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
