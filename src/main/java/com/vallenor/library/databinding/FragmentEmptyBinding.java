/*
 * Wraps a layout through its RelativeLayout root alone, with no child fields, so bind only checks
 * the root for null and casts it.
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

public final class FragmentEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentEmptyBinding(@NonNull RelativeLayout rootView) {
    // The only state this binding holds; getRoot returns it unchanged.
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check bind makes; @NonNull is only an annotation and
    // does not stop a null from arriving at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RelativeLayout.
    return new FragmentEmptyBinding((RelativeLayout) rootView);
  }
}
