/*
 * Binds the fragment_user_details_church_info_edit layout, whose RelativeLayout root must contain
 * an edit button, a label, a services Spinner, a content container, an ok button and a wait
 * container with its image and text. Both inflate methods end in bind, which resolves all eight
 * views by id and throws on the first one missing, so a returned instance has every field set.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentUserDetailsChurchInfoEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This shares the church_info_edit_button id with the details layout, and church_info_label is
   * shared the same way. Lookups search only under this binding's own root, so the two layouts do
   * not clash.
   */
  @NonNull
  public final MaterialButton churchInfoEditButton;

  /**
   * Only the view is bound here, and the caller supplies the adapter and reads the selection.
   */
  @NonNull
  public final Spinner churchInfoEditServices;

  @NonNull
  public final TextView churchInfoLabel;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final MaterialButton ok;

  /**
   * The wait container is a field of its own, so callers can show or hide it as one view while
   * still reaching its image and text directly.
   */
  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ImageView waitSpinnerImage;

  @NonNull
  public final TextView waitSpinnerText;

  /**
   * Private, so only bind builds an instance, and only after every lookup has succeeded.
   */
  private FragmentUserDetailsChurchInfoEditBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton churchInfoEditButton, @NonNull Spinner churchInfoEditServices,
      @NonNull TextView churchInfoLabel, @NonNull RelativeLayout content, @NonNull MaterialButton ok,
      @NonNull RelativeLayout waitSpinner, @NonNull ImageView waitSpinnerImage,
      @NonNull TextView waitSpinnerText) {
    this.rootView = rootView;
    this.churchInfoEditButton = churchInfoEditButton;
    this.churchInfoEditServices = churchInfoEditServices;
    this.churchInfoLabel = churchInfoLabel;
    this.content = content;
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

  @NonNull
  public static FragmentUserDetailsChurchInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns this layout's RelativeLayout root, which bind then casts.
    View root = inflater.inflate(R.layout.fragment_user_details_church_info_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.church_info_edit_button;
      MaterialButton churchInfoEditButton = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoEditButton == null) {
        break missingId;
      }

      id = R.id.church_info_edit_services;
      Spinner churchInfoEditServices = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoEditServices == null) {
        break missingId;
      }

      id = R.id.church_info_label;
      TextView churchInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoLabel == null) {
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

      // These three ids are camel case, unlike the others, and R.id names follow the layout ids
      // exactly, so renaming them in the layout changes these references.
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

      // The root itself is never looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new FragmentUserDetailsChurchInfoEditBinding((RelativeLayout) rootView,
          churchInfoEditButton, churchInfoEditServices, churchInfoLabel, content, ok, waitSpinner,
          waitSpinnerImage, waitSpinnerText);
    }
    // getResourceName gives the readable package:type/entry name of the failing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
