/*
 * Binds the fragment_user_details_personal_info layout, whose root is a MaterialCardView holding a
 * LinearLayout of personal info fields. The inflate overloads build the tree and pass its root to
 * bind. bind needs just one lookup, because the card is the root itself.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

public final class FragmentUserDetailsPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView: both refer to the card at the root of the layout.
   */
  @NonNull
  public final MaterialCardView personalInfo;

  @NonNull
  public final LinearLayout personalInfoFields;

  private FragmentUserDetailsPersonalInfoBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView personalInfo, @NonNull LinearLayout personalInfoFields) {
    this.rootView = rootView;
    this.personalInfo = personalInfo;
    this.personalInfoFields = personalInfoFields;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being added. If attachToParent is true
    // with a null parent, addView fails.
    View root = inflater.inflate(R.layout.fragment_user_details_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoBinding bind(@NonNull View rootView) {
    // The card is taken by casting the root rather than by an id lookup, so a root of another type
    // throws ClassCastException here.
    MaterialCardView personalInfo = (MaterialCardView) rootView;

    int id = R.id.personal_info_fields;
    // This is the only child view that must be present. If it is missing, its resource name goes
    // into the exception message.
    LinearLayout personalInfoFields = ViewBindings.findChildViewById(rootView, id);
    if (personalInfoFields == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentUserDetailsPersonalInfoBinding((MaterialCardView) rootView, personalInfo,
        personalInfoFields);
  }
}
