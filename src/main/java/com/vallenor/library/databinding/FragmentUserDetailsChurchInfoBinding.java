/*
 * Binds the fragment_user_details_church_info layout, a MaterialCardView root with campus and
 * services text views. The details binding calls this bind on its church_info_card view, so a
 * failure here also aborts that outer bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

public final class FragmentUserDetailsChurchInfoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView churchInfoCampus;

  @NonNull
  public final TextView churchInfoServices;

  private FragmentUserDetailsChurchInfoBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView churchInfoCampus, @NonNull TextView churchInfoServices) {
    this.rootView = rootView;
    this.churchInfoCampus = churchInfoCampus;
    this.churchInfoServices = churchInfoServices;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the card itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_user_details_church_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.church_info_campus;
      TextView churchInfoCampus = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoCampus == null) {
        break missingId;
      }

      id = R.id.church_info_services;
      TextView churchInfoServices = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoServices == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other class throws
      // ClassCastException here instead of the missing-view exception.
      return new FragmentUserDetailsChurchInfoBinding((MaterialCardView) rootView, churchInfoCampus,
          churchInfoServices);
    }
    // id still holds the id of the lookup that failed, because each step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
