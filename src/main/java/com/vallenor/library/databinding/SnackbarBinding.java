/*
 * Wraps the snackbar layout, whose root is a SimpleCustomSnackbarView with no child views bound
 * here. The inflate overloads build the view, attach it to the parent only on request, and hand it
 * to bind, which keeps it as the binding's root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.view.SimpleCustomSnackbarView;

public final class SnackbarBinding implements ViewBinding {
  @NonNull
  private final SimpleCustomSnackbarView rootView;

  private SnackbarBinding(@NonNull SimpleCustomSnackbarView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SimpleCustomSnackbarView getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarBinding bind(@NonNull View rootView) {
    // A null view throws here, and any root that is not a SimpleCustomSnackbarView fails the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SnackbarBinding((SimpleCustomSnackbarView) rootView);
  }
}
