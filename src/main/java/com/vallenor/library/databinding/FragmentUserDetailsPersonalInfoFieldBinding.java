/*
 * Binds a layout whose root is itself the only bound view, a TextView. There are no children to
 * look up, so bind only checks for null and casts, and both rootView and personalInfoAge refer to
 * the same object. Inflation follows the same steps as the other bindings: inflate detached, add
 * to the parent if asked, then bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/** Single personal info field binding. */
public final class FragmentUserDetailsPersonalInfoFieldBinding implements ViewBinding {
  @NonNull private final TextView rootView;

  @NonNull public final TextView personalInfoAge;

  private FragmentUserDetailsPersonalInfoFieldBinding(@NonNull TextView rootView,
      @NonNull TextView personalInfoAge) {
    this.rootView = rootView;
    this.personalInfoAge = personalInfoAge;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_details_personal_info_field, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoFieldBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this check makes a null fail with a
    // clear message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the root is not a TextView. Text set through personalInfoAge
    // changes the view that getRoot returns.
    TextView personalInfoAge = (TextView) rootView;

    return new FragmentUserDetailsPersonalInfoFieldBinding((TextView) rootView, personalInfoAge);
  }
}
