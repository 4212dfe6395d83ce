/*
 * Wraps a ConstraintLayout-rooted warning tree holding a title, a description, a warning image and
 * two buttons, and exposes each one as a public final field. inflate builds the tree and passes
 * its root to bind; bind is also the entry point for a tree that was inflated elsewhere. A binding
 * exists only when all five children were found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDeleteAccountOwnerWarningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton emailSupportButton;

  @NonNull
  public final MaterialButton gotItButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView warningSign;

  /**
   * Only bind calls this, after it has confirmed that all five children exist.
   */
  private FragmentDeleteAccountOwnerWarningBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull MaterialButton emailSupportButton,
      @NonNull MaterialButton gotItButton, @NonNull TextView title,
      @NonNull ImageView warningSign) {
    this.rootView = rootView;
    this.description = description;
    this.emailSupportButton = emailSupportButton;
    this.gotItButton = gotItButton;
    this.title = title;
    this.warningSign = warningSign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountOwnerWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountOwnerWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is false whatever the flag says, so parent is used only to build
    // LayoutParams; passing true for attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_delete_account_owner_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up description, email_support_button, got_it_button, title and warning_sign in that
   * order; the first one missing is the one reported, even if later ones are missing as well.
   */
  @NonNull
  public static FragmentDeleteAccountOwnerWarningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so after a break it still holds the ID of the failing
    // lookup, which the message below relies on.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.email_support_button;
      MaterialButton emailSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSupportButton == null) {
        break missingId;
      }

      id = R.id.got_it_button;
      MaterialButton gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning_sign;
      ImageView warningSign = ViewBindings.findChildViewById(rootView, id);
      if (warningSign == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // and only after all five lookups have succeeded.
      return new FragmentDeleteAccountOwnerWarningBinding((ConstraintLayout) rootView, description,
          emailSupportButton, gotItButton, title, warningSign);
    }
    // Produces a name such as package:id/got_it_button from the stored ID, so the exception names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
