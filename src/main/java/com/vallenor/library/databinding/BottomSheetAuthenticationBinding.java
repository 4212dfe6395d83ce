/*
 * View binding for bottom_sheet_authentication: the inflate methods create the view tree and pass
 * its root to bind, which wraps it. With no child views to look up, bind only checks the root for
 * null and casts it to FrameLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/**
 * Binding for bottom_sheet_authentication, which exposes only its FrameLayout root.
 */
public final class BottomSheetAuthenticationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BottomSheetAuthenticationBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand when asked; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_sheet_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAuthenticationBinding bind(@NonNull View rootView) {
    // Checked despite the annotation, since Java callers can still pass null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a FrameLayout.
    return new BottomSheetAuthenticationBinding((FrameLayout) rootView);
  }
}
