/*
 * Binds a ConstraintLayout layout holding a blur image, a guideline, a circular logo image and a
 * text view. Callers either inflate the layout or pass an existing root to bind. bind finds all
 * four children by id in a fixed order and only then builds the instance, so every public field on
 * a returned object is non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeWaitSpinnerWithLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final CircleImageView logoWaitSpinnerImage;

  @NonNull
  public final TextView logoWaitSpinnerText;

  private IncludeWaitSpinnerWithLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView blur, @NonNull Guideline logoGuideline,
      @NonNull CircleImageView logoWaitSpinnerImage, @NonNull TextView logoWaitSpinnerText) {
    this.rootView = rootView;
    this.blur = blur;
    this.logoGuideline = logoGuideline;
    this.logoWaitSpinnerImage = logoWaitSpinnerImage;
    this.logoWaitSpinnerText = logoWaitSpinnerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout params. With attachToParent true, the parent must
    // be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.include_wait_spinner_with_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids are checked in this order: blur, logo_guideline, logoWaitSpinnerImage,
    // logoWaitSpinnerText. A failed check breaks out and skips the remaining lookups, and id still
    // holds the failing resource for the message below.
    missingId: {
      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.logo_guideline;
      // The guideline is found with the same child lookup as the visible views, so a layout
      // without it fails binding.
      Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (logoGuideline == null) {
        break missingId;
      }

      id = R.id.logoWaitSpinnerImage;
      CircleImageView logoWaitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (logoWaitSpinnerImage == null) {
        break missingId;
      }

      id = R.id.logoWaitSpinnerText;
      TextView logoWaitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (logoWaitSpinnerText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout last, so a wrong root type surfaces only after all
      // four children were found.
      return new IncludeWaitSpinnerWithLogoBinding((ConstraintLayout) rootView, blur, logoGuideline,
          logoWaitSpinnerImage, logoWaitSpinnerText);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, a missing blur yields a name ending in id/blur.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
