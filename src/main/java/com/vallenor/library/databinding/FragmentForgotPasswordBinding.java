/*
 * View binding for the forgot-password layout, built the same way as the other bindings: bind
 * checks seven ids in order, email through waitSpinnerLayout, and leaves the labeled block at the
 * first one missing to report its resource name in a NullPointerException. The included
 * wait-spinner layout is found as a plain View and then wrapped by
 * IncludeWaitSpinnerWithLogoBinding. Only a complete set of views reaches the private constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds fragment_forgot_password: the email field and reset button, with the wait spinner include.
 */
public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final MaterialButton resetPassword;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Binding of the included spinner layout, held as a nested binding rather than a plain view.
   */
  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout;

  /**
   * Private; bind is the only caller.
   */
  private FragmentForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout email, @NonNull TextInputEditText emailText, @NonNull ImageView logo,
      @NonNull MaterialButton resetPassword, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout) {
    this.rootView = rootView;
    this.email = email;
    this.emailText = emailText;
    this.logo = logo;
    this.resetPassword = resetPassword;
    this.title = title;
    this.toolbar = toolbar;
    this.waitSpinnerLayout = waitSpinnerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Tracks the id under test for the error message after the block.
    int id;
    missingId: {
      // Checks run in field order, so with several views missing the first one listed is the one
      // reported.
      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.reset_password;
      MaterialButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waitSpinnerLayout;
      // The include is first found as a plain View under its id, since its own binding type comes
      // next.
      View waitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerLayout == null) {
        break missingId;
      }
      // Wrapping the include here hands callers its views through a typed nested binding.
      IncludeWaitSpinnerWithLogoBinding binding_waitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(waitSpinnerLayout);

      // Reached only when every lookup above succeeded; the cast fails if the root is not a
      // ConstraintLayout.
      return new FragmentForgotPasswordBinding((ConstraintLayout) rootView, email, emailText, logo,
          resetPassword, title, toolbar, binding_waitSpinnerLayout);
    }
    // Without the toolbar, for example, the message names com.vallenor.library:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
