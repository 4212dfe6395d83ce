/*
 * Wraps a layout whose root is itself a bottom navigation view. Binding needs no child lookups,
 * and menu and getRoot return the same object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class IncludeBottomMenuBinding implements ViewBinding {
  @NonNull
  private final BottomNavigationView rootView;

  @NonNull
  public final BottomNavigationView menu;

  private IncludeBottomMenuBinding(@NonNull BottomNavigationView rootView,
      @NonNull BottomNavigationView menu) {
    this.rootView = rootView;
    this.menu = menu;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view to parent only when asked. A null parent throws there.
    View root = inflater.inflate(R.layout.include_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomMenuBinding bind(@NonNull View rootView) {
    // Explicit null check, because no id lookup runs that could fail first. The message names the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    BottomNavigationView menu = (BottomNavigationView) rootView;

    return new IncludeBottomMenuBinding((BottomNavigationView) rootView, menu);
  }
}
