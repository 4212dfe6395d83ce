/*
 * Wraps the inflated personal-info edit layout in an object with one typed field per required
 * child view. The two inflate overloads expand the layout without attaching it, add it to the
 * parent if asked, and pass the root to bind. bind looks up each child by id in a fixed order and
 * throws if any is absent, so a returned instance always has every field non-null. Callers show
 * getRoot() and use the public fields to read or update widgets; the fields are final and never
 * change after construction.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/** Personal info edit screen binding. */
public final class FragmentUserDetailsPersonalInfoEditBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after it is cast to RelativeLayout, so the layout's top element
   * must be a RelativeLayout or bind fails with a ClassCastException.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final TextView activityThubMyDetailsPersonalInfoAddressLabel;

  @NonNull public final RelativeLayout content;

  @NonNull public final MaterialButton ok;

  @NonNull public final TextInputLayout personalInfoEditAddress;

  @NonNull public final TextInputLayout personalInfoEditAddress2;

  /**
   * Unlike the other address entries, this id is typed as a LinearLayout, so the view carrying it
   * in the layout must be a LinearLayout or an instance of one.
   */
  @NonNull public final LinearLayout personalInfoEditAddress3;

  @NonNull public final TextInputLayout personalInfoEditBirthdate;

  @NonNull public final TextView personalInfoEditBirthdateLabel;

  @NonNull public final MaterialButton personalInfoEditButton;

  @NonNull public final TextInputLayout personalInfoEditCity;

  @NonNull public final TextInputLayout personalInfoEditCountry;

  @NonNull public final TextInputLayout personalInfoEditGender;

  @NonNull public final TextView personalInfoEditGenderLabel;

  @NonNull public final TextInputLayout personalInfoEditMaritalstatus;

  @NonNull public final TextView personalInfoEditMaritalstatusLabel;

  @NonNull public final TextInputLayout personalInfoEditMaritalstatusdate;

  @NonNull public final TextView personalInfoEditMaritalstatusdateLabel;

  @NonNull public final TextInputLayout personalInfoEditState;

  @NonNull public final TextInputLayout personalInfoEditZip;

  @NonNull public final TextView personalInfoLabel;

  /**
   * The waitSpinner container and its image and text children are bound like every other view;
   * this class never shows or hides them, so that is left to the caller.
   */
  @NonNull public final RelativeLayout waitSpinner;

  @NonNull public final ImageView waitSpinnerImage;

  @NonNull public final TextView waitSpinnerText;

  /**
   * Private, so bind is the only way to create an instance, and it passes a non-null argument for
   * every parameter.
   */
  private FragmentUserDetailsPersonalInfoEditBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityThubMyDetailsPersonalInfoAddressLabel,
      @NonNull RelativeLayout content, @NonNull MaterialButton ok,
      @NonNull TextInputLayout personalInfoEditAddress,
      @NonNull TextInputLayout personalInfoEditAddress2,
      @NonNull LinearLayout personalInfoEditAddress3,
      @NonNull TextInputLayout personalInfoEditBirthdate,
      @NonNull TextView personalInfoEditBirthdateLabel,
      @NonNull MaterialButton personalInfoEditButton, @NonNull TextInputLayout personalInfoEditCity,
      @NonNull TextInputLayout personalInfoEditCountry,
      @NonNull TextInputLayout personalInfoEditGender,
      @NonNull TextView personalInfoEditGenderLabel,
      @NonNull TextInputLayout personalInfoEditMaritalstatus,
      @NonNull TextView personalInfoEditMaritalstatusLabel,
      @NonNull TextInputLayout personalInfoEditMaritalstatusdate,
      @NonNull TextView personalInfoEditMaritalstatusdateLabel,
      @NonNull TextInputLayout personalInfoEditState, @NonNull TextInputLayout personalInfoEditZip,
      @NonNull TextView personalInfoLabel, @NonNull RelativeLayout waitSpinner,
      @NonNull ImageView waitSpinnerImage, @NonNull TextView waitSpinnerText) {
    this.rootView = rootView;
    this.activityThubMyDetailsPersonalInfoAddressLabel = activityThubMyDetailsPersonalInfoAddressLabel;
    this.content = content;
    this.ok = ok;
    this.personalInfoEditAddress = personalInfoEditAddress;
    this.personalInfoEditAddress2 = personalInfoEditAddress2;
    this.personalInfoEditAddress3 = personalInfoEditAddress3;
    this.personalInfoEditBirthdate = personalInfoEditBirthdate;
    this.personalInfoEditBirthdateLabel = personalInfoEditBirthdateLabel;
    this.personalInfoEditButton = personalInfoEditButton;
    this.personalInfoEditCity = personalInfoEditCity;
    this.personalInfoEditCountry = personalInfoEditCountry;
    this.personalInfoEditGender = personalInfoEditGender;
    this.personalInfoEditGenderLabel = personalInfoEditGenderLabel;
    this.personalInfoEditMaritalstatus = personalInfoEditMaritalstatus;
    this.personalInfoEditMaritalstatusLabel = personalInfoEditMaritalstatusLabel;
    this.personalInfoEditMaritalstatusdate = personalInfoEditMaritalstatusdate;
    this.personalInfoEditMaritalstatusdateLabel = personalInfoEditMaritalstatusdateLabel;
    this.personalInfoEditState = personalInfoEditState;
    this.personalInfoEditZip = personalInfoEditZip;
    this.personalInfoLabel = personalInfoLabel;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerImage = waitSpinnerImage;
    this.waitSpinnerText = waitSpinnerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object that was passed to bind, not a copy or a child.
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes get no LayoutParams from a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching; the parent is used only to build
    // LayoutParams, and the addView call below attaches the root. This keeps the return value the
    // inflated root rather than the parent, so bind receives the layout's top view.
    View root = inflater.inflate(R.layout.fragment_user_details_personal_info_edit, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the exception.
    int id;
    // A lookup that fails breaks out of this labeled block with id still set to the failing id;
    // only a full set of lookups reaches the return inside it. Falling out of the block therefore
    // always means a view was missing. Because the checks run in order, only the first missing
    // view is reported: if both content and ok are absent, the message names content.
    missingId: {
      id = R.id.activity_thub_my_details_personal_info_address_label;
      // The result type is inferred from the variable, so a view that has the right id but the
      // wrong class throws a ClassCastException here instead of being reported as missing.
      TextView activityThubMyDetailsPersonalInfoAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (activityThubMyDetailsPersonalInfoAddressLabel == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_address;
      TextInputLayout personalInfoEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditAddress == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_address2;
      TextInputLayout personalInfoEditAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditAddress2 == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_address3;
      LinearLayout personalInfoEditAddress3 = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditAddress3 == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_birthdate;
      TextInputLayout personalInfoEditBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditBirthdate == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_birthdate_label;
      TextView personalInfoEditBirthdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditBirthdateLabel == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_button;
      MaterialButton personalInfoEditButton = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditButton == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_city;
      TextInputLayout personalInfoEditCity = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditCity == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_country;
      TextInputLayout personalInfoEditCountry = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditCountry == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_gender;
      TextInputLayout personalInfoEditGender = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditGender == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_gender_label;
      TextView personalInfoEditGenderLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditGenderLabel == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_maritalstatus;
      TextInputLayout personalInfoEditMaritalstatus = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditMaritalstatus == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_maritalstatus_label;
      TextView personalInfoEditMaritalstatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditMaritalstatusLabel == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_maritalstatusdate;
      TextInputLayout personalInfoEditMaritalstatusdate = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditMaritalstatusdate == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_maritalstatusdate_label;
      TextView personalInfoEditMaritalstatusdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditMaritalstatusdateLabel == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_state;
      TextInputLayout personalInfoEditState = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditState == null) {
        break missingId;
      }

      id = R.id.personal_info_edit_zip;
      TextInputLayout personalInfoEditZip = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditZip == null) {
        break missingId;
      }

      id = R.id.personal_info_label;
      TextView personalInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoLabel == null) {
        break missingId;
      }

      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      id = R.id.waitSpinnerImage;
      ImageView waitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerImage == null) {
        break missingId;
      }

      id = R.id.waitSpinnerText;
      TextView waitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child has been found, so a missing
      // child is reported before a wrong root type.
      return new FragmentUserDetailsPersonalInfoEditBinding((RelativeLayout) rootView,
          activityThubMyDetailsPersonalInfoAddressLabel, content, ok, personalInfoEditAddress,
          personalInfoEditAddress2, personalInfoEditAddress3, personalInfoEditBirthdate,
          personalInfoEditBirthdateLabel, personalInfoEditButton, personalInfoEditCity,
          personalInfoEditCountry, personalInfoEditGender, personalInfoEditGenderLabel,
          personalInfoEditMaritalstatus, personalInfoEditMaritalstatusLabel,
          personalInfoEditMaritalstatusdate, personalInfoEditMaritalstatusdateLabel,
          personalInfoEditState, personalInfoEditZip, personalInfoLabel, waitSpinner, waitSpinnerImage,
          waitSpinnerText);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a lookup-specific exception, whichever required view
    // is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
