/*
 * Holds typed references to the views of the fragment_user_details_core_info_edit layout, so
 * callers can reach them without repeated id lookups. Either inflate overload builds the view tree
 * and hands its root to bind. bind resolves all thirteen child views by id and passes them, with
 * the root, to the private constructor. The fields are final and set once, so a binding always
 * reflects the tree it was built from. If any expected child is absent, bind throws rather than
 * return a partly filled binding.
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

public final class FragmentUserDetailsCoreInfoEditBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts it to RelativeLayout, so a layout
   * whose root has another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final MaterialButton coreInfoEditButton;

  @NonNull
  public final TextInputLayout coreInfoEditEmail;

  @NonNull
  public final TextView coreInfoEditEmailLabel;

  @NonNull
  public final TextInputLayout coreInfoEditPhone;

  @NonNull
  public final TextInputLayout coreInfoEditPhoneCountryCode;

  @NonNull
  public final TextView coreInfoEditPhoneLabel;

  @NonNull
  public final LinearLayout coreInfoEditPhonePanel;

  @NonNull
  public final TextView coreInfoLabel;

  @NonNull
  public final MaterialButton ok;

  /**
   * Like its image and text, this container is found by searching from the root, not from inside
   * content.
   */
  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ImageView waitSpinnerImage;

  @NonNull
  public final TextView waitSpinnerText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentUserDetailsCoreInfoEditBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull MaterialButton coreInfoEditButton,
      @NonNull TextInputLayout coreInfoEditEmail, @NonNull TextView coreInfoEditEmailLabel,
      @NonNull TextInputLayout coreInfoEditPhone,
      @NonNull TextInputLayout coreInfoEditPhoneCountryCode,
      @NonNull TextView coreInfoEditPhoneLabel, @NonNull LinearLayout coreInfoEditPhonePanel,
      @NonNull TextView coreInfoLabel, @NonNull MaterialButton ok,
      @NonNull RelativeLayout waitSpinner, @NonNull ImageView waitSpinnerImage,
      @NonNull TextView waitSpinnerText) {
    this.rootView = rootView;
    this.content = content;
    this.coreInfoEditButton = coreInfoEditButton;
    this.coreInfoEditEmail = coreInfoEditEmail;
    this.coreInfoEditEmailLabel = coreInfoEditEmailLabel;
    this.coreInfoEditPhone = coreInfoEditPhone;
    this.coreInfoEditPhoneCountryCode = coreInfoEditPhoneCountryCode;
    this.coreInfoEditPhoneLabel = coreInfoEditPhoneLabel;
    this.coreInfoEditPhonePanel = coreInfoEditPhonePanel;
    this.coreInfoLabel = coreInfoLabel;
    this.ok = ok;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerImage = waitSpinnerImage;
    this.waitSpinnerText = waitSpinnerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params, so whoever
   * adds the view to a container later must supply them.
   */
  @NonNull
  public static FragmentUserDetailsCoreInfoEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params without adding the
    // view. Attaching by hand afterwards means bind still gets the inflated root rather than the
    // parent. When attachToParent is true, parent must be non-null, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.fragment_user_details_core_info_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so at a break id holds the id that was not found. For
    // example, if content is found but core_info_edit_button is not, id is left at
    // R.id.core_info_edit_button and the message names that resource. Lookups run in a fixed
    // order, so when several views are missing only the first in this order is reported.
    missingId: {
      id = R.id.content;
      // findChildViewById searches beneath the root, so the root's own id is never matched here.
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.core_info_edit_button;
      MaterialButton coreInfoEditButton = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditButton == null) {
        break missingId;
      }

      id = R.id.core_info_edit_email;
      TextInputLayout coreInfoEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditEmail == null) {
        break missingId;
      }

      id = R.id.core_info_edit_email_label;
      TextView coreInfoEditEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditEmailLabel == null) {
        break missingId;
      }

      id = R.id.core_info_edit_phone;
      TextInputLayout coreInfoEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditPhone == null) {
        break missingId;
      }

      id = R.id.core_info_edit_phone_country_code;
      TextInputLayout coreInfoEditPhoneCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditPhoneCountryCode == null) {
        break missingId;
      }

      id = R.id.core_info_edit_phone_label;
      TextView coreInfoEditPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditPhoneLabel == null) {
        break missingId;
      }

      id = R.id.core_info_edit_phone_panel;
      LinearLayout coreInfoEditPhonePanel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditPhonePanel == null) {
        break missingId;
      }

      id = R.id.core_info_label;
      TextView coreInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoLabel == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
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

      return new FragmentUserDetailsCoreInfoEditBinding((RelativeLayout) rootView, content,
          coreInfoEditButton, coreInfoEditEmail, coreInfoEditEmailLabel, coreInfoEditPhone,
          coreInfoEditPhoneCountryCode, coreInfoEditPhoneLabel, coreInfoEditPhonePanel,
          coreInfoLabel, ok, waitSpinner, waitSpinnerImage, waitSpinnerText);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the error
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
