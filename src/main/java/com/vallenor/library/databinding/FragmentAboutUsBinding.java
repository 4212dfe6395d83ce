/*
 * Gives typed access to the views of the about-us fragment layout. inflate builds the tree from
 * R.layout.fragment_about_us and passes it to bind. bind looks up each required child by id in a
 * fixed order and stops at the first one absent, throwing with that view's resource name. The
 * banner child is wrapped in its own IncludeBannerBinding, and the root must be a FrameLayout. All
 * fields are final and set once in the private constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.view.NoChildEventsLinearLayout;
import com.google.android.material.button.MaterialButton;

public final class FragmentAboutUsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeBannerBinding bannerContainer;

  @NonNull
  public final MaterialButton callButton;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final TextView churchDescription;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final NoChildEventsLinearLayout mapContainer;

  @NonNull
  public final MaterialButton servicesButton;

  @NonNull
  public final MaterialButton websiteButton;

  private FragmentAboutUsBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeBannerBinding bannerContainer, @NonNull MaterialButton callButton,
      @NonNull TextView churchAddress, @NonNull TextView churchDescription,
      @NonNull TextView churchName, @NonNull NoChildEventsLinearLayout mapContainer,
      @NonNull MaterialButton servicesButton, @NonNull MaterialButton websiteButton) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.callButton = callButton;
    this.churchAddress = churchAddress;
    this.churchDescription = churchDescription;
    this.churchName = churchName;
    this.mapContainer = mapContainer;
    this.servicesButton = servicesButton;
    this.websiteButton = websiteButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about_us, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutUsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, so after any break id still names the view that was
    // not found.
    missingId: {
      id = R.id.banner_container;
      View bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      // The included layout is bound by IncludeBannerBinding.bind before the remaining lookups
      // here run.
      IncludeBannerBinding binding_bannerContainer = IncludeBannerBinding.bind(bannerContainer);

      id = R.id.callButton;
      MaterialButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.churchAddress;
      TextView churchAddress = ViewBindings.findChildViewById(rootView, id);
      if (churchAddress == null) {
        break missingId;
      }

      id = R.id.churchDescription;
      TextView churchDescription = ViewBindings.findChildViewById(rootView, id);
      if (churchDescription == null) {
        break missingId;
      }

      id = R.id.churchName;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      // findChildViewById returns a generic type, so a view of another class under this id fails
      // here with ClassCastException rather than breaking out.
      NoChildEventsLinearLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.servicesButton;
      MaterialButton servicesButton = ViewBindings.findChildViewById(rootView, id);
      if (servicesButton == null) {
        break missingId;
      }

      id = R.id.websiteButton;
      MaterialButton websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      // The root is cast unchecked; a layout whose root is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentAboutUsBinding((FrameLayout) rootView, binding_bannerContainer, callButton,
          churchAddress, churchDescription, churchName, mapContainer, servicesButton,
          websiteButton);
    }
    // Example: with churchName absent, the break leaves id as R.id.churchName, and the message
    // ends with its full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
