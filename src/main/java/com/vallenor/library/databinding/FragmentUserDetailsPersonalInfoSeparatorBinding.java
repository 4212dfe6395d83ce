/*
 * Binds a layout whose root view is itself the divider. The root can be any View type, so bind
 * only checks for null and needs no cast. The root and personalInfoAgeDivider are the same object.
 * Inflation detaches first, adds to the parent only on request, then binds.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/** Field separator binding. */
public final class FragmentUserDetailsPersonalInfoSeparatorBinding implements ViewBinding {
  @NonNull private final View rootView;

  @NonNull public final View personalInfoAgeDivider;

  private FragmentUserDetailsPersonalInfoSeparatorBinding(@NonNull View rootView,
      @NonNull View personalInfoAgeDivider) {
    this.rootView = rootView;
    this.personalInfoAgeDivider = personalInfoAgeDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoSeparatorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoSeparatorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_details_personal_info_separator, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoSeparatorBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup or cast is done, so any inflated view is accepted, and changes made through
    // personalInfoAgeDivider affect getRoot's view.
    View personalInfoAgeDivider = rootView;

    return new FragmentUserDetailsPersonalInfoSeparatorBinding(rootView, personalInfoAgeDivider);
  }
}
