/*
 * Binds the fragment_user_details_core_info layout: a LinearLayout root that must contain, for
 * email and for phone, a MaterialCardView, an icon ImageView, a label TextView and a value
 * TextView. The details binding hands its core_info view to this bind, so that view must itself be
 * a LinearLayout. bind resolves the eight views by id, throws on the first absent one, and exposes
 * the root twice, as getRoot() and as coreInfo.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

public final class FragmentUserDetailsCoreInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root here rather than looking it up.
   */
  @NonNull
  public final LinearLayout coreInfo;

  @NonNull
  public final TextView coreInfoEmail;

  @NonNull
  public final MaterialCardView coreInfoEmailCard;

  @NonNull
  public final ImageView coreInfoEmailIcon;

  @NonNull
  public final TextView coreInfoEmailLabel;

  @NonNull
  public final TextView coreInfoPhone;

  @NonNull
  public final MaterialCardView coreInfoPhoneCard;

  @NonNull
  public final ImageView coreInfoPhoneIcon;

  @NonNull
  public final TextView coreInfoPhoneLabel;

  /**
   * Private, so instances come only from bind, once all eight lookups have succeeded.
   */
  private FragmentUserDetailsCoreInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coreInfo, @NonNull TextView coreInfoEmail,
      @NonNull MaterialCardView coreInfoEmailCard, @NonNull ImageView coreInfoEmailIcon,
      @NonNull TextView coreInfoEmailLabel, @NonNull TextView coreInfoPhone,
      @NonNull MaterialCardView coreInfoPhoneCard, @NonNull ImageView coreInfoPhoneIcon,
      @NonNull TextView coreInfoPhoneLabel) {
    this.rootView = rootView;
    this.coreInfo = coreInfo;
    this.coreInfoEmail = coreInfoEmail;
    this.coreInfoEmailCard = coreInfoEmailCard;
    this.coreInfoEmailIcon = coreInfoEmailIcon;
    this.coreInfoEmailLabel = coreInfoEmailLabel;
    this.coreInfoPhone = coreInfoPhone;
    this.coreInfoPhoneCard = coreInfoPhoneCard;
    this.coreInfoPhoneIcon = coreInfoPhoneIcon;
    this.coreInfoPhoneLabel = coreInfoPhoneLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not applied until a caller adds the view to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the LinearLayout root itself, which bind casts without a
    // lookup.
    View root = inflater.inflate(R.layout.fragment_user_details_core_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another class throws ClassCastException
      // before any missing-id check.
      LinearLayout coreInfo = (LinearLayout) rootView;

      // Email views are checked before phone views, with the text view first. For example, if both
      // text views are missing, only the email one's id is reported.
      id = R.id.core_info_email;
      TextView coreInfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEmail == null) {
        break missingId;
      }

      id = R.id.core_info_email_card;
      MaterialCardView coreInfoEmailCard = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEmailCard == null) {
        break missingId;
      }

      id = R.id.core_info_email_icon;
      ImageView coreInfoEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEmailIcon == null) {
        break missingId;
      }

      id = R.id.core_info_email_label;
      TextView coreInfoEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEmailLabel == null) {
        break missingId;
      }

      id = R.id.core_info_phone;
      TextView coreInfoPhone = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoPhone == null) {
        break missingId;
      }

      id = R.id.core_info_phone_card;
      MaterialCardView coreInfoPhoneCard = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoPhoneCard == null) {
        break missingId;
      }

      id = R.id.core_info_phone_icon;
      ImageView coreInfoPhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoPhoneIcon == null) {
        break missingId;
      }

      id = R.id.core_info_phone_label;
      TextView coreInfoPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoPhoneLabel == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views, so every @NonNull field in the result
      // holds a real view.
      return new FragmentUserDetailsCoreInfoBinding((LinearLayout) rootView, coreInfo,
          coreInfoEmail, coreInfoEmailCard, coreInfoEmailIcon, coreInfoEmailLabel, coreInfoPhone,
          coreInfoPhoneCard, coreInfoPhoneIcon, coreInfoPhoneLabel);
    }
    // id still holds the id from the failed step, and this turns it into a readable name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
