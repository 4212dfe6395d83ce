/*
 * View binding for the email and password login layout with its alternative sign-in buttons:
 * inflate creates the tree and bind collects fourteen views, thirteen direct lookups plus the
 * included wait spinner. Each lookup stores its id first and leaves the labeled block on the first
 * miss, so the exception after it names exactly that view. The private constructor runs only with
 * all fourteen found. The included layout is located as a View and wrapped in its own binding
 * class before being passed in.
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
 * Binds fragment_thub_user_password: email and password login with the other sign-in options.
 */
public final class FragmentThubUserPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The email TextInputLayout and its edit text are bound as separate fields, as are password and
   * passwordText.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  /**
   * Unlike on the forgot-password screen, reset_password is a plain TextView here.
   */
  @NonNull
  public final TextView resetPassword;

  /**
   * The three alternative sign-in buttons are required like every other view; a layout without one
   * fails bind.
   */
  @NonNull
  public final MaterialButton signinEmailLink;

  @NonNull
  public final MaterialButton signinFacebook;

  @NonNull
  public final MaterialButton signinGoogle;

  @NonNull
  public final TextView signupMessage;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout;

  /**
   * Private; takes the views in the same order bind finds them.
   */
  private FragmentThubUserPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout email, @NonNull TextInputEditText emailText,
      @NonNull MaterialButton loginButton, @NonNull ImageView logo,
      @NonNull TextInputLayout password, @NonNull TextInputEditText passwordText,
      @NonNull TextView resetPassword, @NonNull MaterialButton signinEmailLink,
      @NonNull MaterialButton signinFacebook, @NonNull MaterialButton signinGoogle,
      @NonNull TextView signupMessage, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout) {
    this.rootView = rootView;
    this.email = email;
    this.emailText = emailText;
    this.loginButton = loginButton;
    this.logo = logo;
    this.password = password;
    this.passwordText = passwordText;
    this.resetPassword = resetPassword;
    this.signinEmailLink = signinEmailLink;
    this.signinFacebook = signinFacebook;
    this.signinGoogle = signinGoogle;
    this.signupMessage = signupMessage;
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
  public static FragmentThubUserPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubUserPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true with a null parent would throw at addView.
    View root = inflater.inflate(R.layout.fragment_thub_user_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubUserPasswordBinding bind(@NonNull View rootView) {
    // The id of the view being sought, kept for the error message.
    int id;
    // Every failed lookup leaves this block; the return at its end keeps success from reaching the
    // throw.
    missingId: {
      // Checks run in field order: with both password and title missing, the error names password.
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

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.reset_password;
      TextView resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.signin_email_link;
      MaterialButton signinEmailLink = ViewBindings.findChildViewById(rootView, id);
      if (signinEmailLink == null) {
        break missingId;
      }

      id = R.id.signin_facebook;
      MaterialButton signinFacebook = ViewBindings.findChildViewById(rootView, id);
      if (signinFacebook == null) {
        break missingId;
      }

      id = R.id.signin_google;
      MaterialButton signinGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signinGoogle == null) {
        break missingId;
      }

      id = R.id.signup_message;
      TextView signupMessage = ViewBindings.findChildViewById(rootView, id);
      if (signupMessage == null) {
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

      // The include is checked last, so a missing direct child is reported before a missing
      // spinner.
      id = R.id.waitSpinnerLayout;
      View waitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerLayout == null) {
        break missingId;
      }
      IncludeWaitSpinnerWithLogoBinding binding_waitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(waitSpinnerLayout);

      // The cast fails if the layout's root is not a ConstraintLayout.
      return new FragmentThubUserPasswordBinding((ConstraintLayout) rootView, email, emailText,
          loginButton, logo, password, passwordText, resetPassword, signinEmailLink, signinFacebook,
          signinGoogle, signupMessage, title, toolbar, binding_waitSpinnerLayout);
    }
    // getResourceName gives the full name, such as com.vallenor.library:id/signin_google, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
