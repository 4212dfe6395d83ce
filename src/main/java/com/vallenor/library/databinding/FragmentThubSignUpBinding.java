/*
 * Gives typed, non-null access to the views of the fragment_thub_sign_up layout. These are text
 * fields for names, email, password, PIN and PIN confirmation with their TextInputLayout wrappers,
 * plus field groups, titles, buttons, toolbar, app bar and an included spinner-with-logo layout.
 * inflate builds the tree and passes its root to bind. bind looks up each view by id in a fixed
 * order, wraps the included layout in its own binding class, and throws on the first id it cannot
 * find. A binding is created only after every lookup succeeds, so callers never receive a partly
 * filled one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentThubSignUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout bottomGroup;

  /**
   * Each TextInputLayout field such as confirmpin has a matching TextInputEditText field, here
   * confirmpinText, bound from its own id with a _text suffix. The typed text lives in that
   * TextInputEditText.
   */
  @NonNull
  public final TextInputLayout confirmpin;

  @NonNull
  public final TextInputEditText confirmpinText;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  /**
   * fieldsGroup is a RelativeLayout while fieldsGroup1 to fieldsGroup3 are ConstraintLayouts.
   * Changing a view's type in the layout means changing its field type here too, because the
   * generic lookup is only cast at the assignment in bind, where a mismatch throws
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout fieldsGroup;

  @NonNull
  public final ConstraintLayout fieldsGroup1;

  @NonNull
  public final ConstraintLayout fieldsGroup2;

  @NonNull
  public final ConstraintLayout fieldsGroup3;

  @NonNull
  public final TextInputLayout firstname;

  @NonNull
  public final TextInputEditText firstnameText;

  @NonNull
  public final TextInputLayout lastname;

  @NonNull
  public final TextInputEditText lastnameText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextInputLayout pin;

  @NonNull
  public final TextInputEditText pinText;

  @NonNull
  public final MaterialButton prevButton;

  @NonNull
  public final MaterialButton signinMessage;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final FrameLayout titleGroup;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds a nested binding rather than a View, so the included layout's own views are reached
   * through this object, not through fields of this class.
   */
  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout;

  private FragmentThubSignUpBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout bottomGroup, @NonNull TextInputLayout confirmpin,
      @NonNull TextInputEditText confirmpinText, @NonNull TextInputLayout email,
      @NonNull TextInputEditText emailText, @NonNull RelativeLayout fieldsGroup,
      @NonNull ConstraintLayout fieldsGroup1, @NonNull ConstraintLayout fieldsGroup2,
      @NonNull ConstraintLayout fieldsGroup3, @NonNull TextInputLayout firstname,
      @NonNull TextInputEditText firstnameText, @NonNull TextInputLayout lastname,
      @NonNull TextInputEditText lastnameText, @NonNull ImageView logo,
      @NonNull Guideline logoGuideline, @NonNull MaterialButton nextButton,
      @NonNull TextInputLayout password, @NonNull TextInputEditText passwordText,
      @NonNull TextInputLayout pin, @NonNull TextInputEditText pinText,
      @NonNull MaterialButton prevButton, @NonNull MaterialButton signinMessage,
      @NonNull TextView title1, @NonNull TextView title2, @NonNull TextView title3,
      @NonNull FrameLayout titleGroup, @NonNull Toolbar toolbar,
      @NonNull IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomGroup = bottomGroup;
    this.confirmpin = confirmpin;
    this.confirmpinText = confirmpinText;
    this.email = email;
    this.emailText = emailText;
    this.fieldsGroup = fieldsGroup;
    this.fieldsGroup1 = fieldsGroup1;
    this.fieldsGroup2 = fieldsGroup2;
    this.fieldsGroup3 = fieldsGroup3;
    this.firstname = firstname;
    this.firstnameText = firstnameText;
    this.lastname = lastname;
    this.lastnameText = lastnameText;
    this.logo = logo;
    this.logoGuideline = logoGuideline;
    this.nextButton = nextButton;
    this.password = password;
    this.passwordText = passwordText;
    this.pin = pin;
    this.pinText = pinText;
    this.prevButton = prevButton;
    this.signinMessage = signinMessage;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.titleGroup = titleGroup;
    this.toolbar = toolbar;
    this.waitSpinnerLayout = waitSpinnerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive the root's layout params from, so
    // the root has none until something adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to build layout params; attaching is done separately below so that the
    // returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_thub_sign_up, parent, false);
    // attachToParent set to true with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A successful run returns from inside the block, so the code after the block runs only when a
    // lookup has failed.
    missingId: {
      // Lookups run in this order, which decides the error when several views are missing. For
      // example, with both email and toolbar absent, the message names email because its check
      // comes first.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomGroup;
      ConstraintLayout bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.confirmpin;
      TextInputLayout confirmpin = ViewBindings.findChildViewById(rootView, id);
      if (confirmpin == null) {
        break missingId;
      }

      id = R.id.confirmpin_text;
      TextInputEditText confirmpinText = ViewBindings.findChildViewById(rootView, id);
      if (confirmpinText == null) {
        break missingId;
      }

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

      id = R.id.fieldsGroup;
      RelativeLayout fieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup == null) {
        break missingId;
      }

      id = R.id.fieldsGroup1;
      ConstraintLayout fieldsGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup1 == null) {
        break missingId;
      }

      id = R.id.fieldsGroup2;
      ConstraintLayout fieldsGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup2 == null) {
        break missingId;
      }

      id = R.id.fieldsGroup3;
      ConstraintLayout fieldsGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup3 == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputLayout firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstname_text;
      TextInputEditText firstnameText = ViewBindings.findChildViewById(rootView, id);
      if (firstnameText == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputLayout lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastname_text;
      TextInputEditText lastnameText = ViewBindings.findChildViewById(rootView, id);
      if (lastnameText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo_guideline;
      Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (logoGuideline == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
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

      id = R.id.pin;
      TextInputLayout pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.pin_text;
      TextInputEditText pinText = ViewBindings.findChildViewById(rootView, id);
      if (pinText == null) {
        break missingId;
      }

      id = R.id.prev_button;
      MaterialButton prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.signin_message;
      MaterialButton signinMessage = ViewBindings.findChildViewById(rootView, id);
      if (signinMessage == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title_group;
      FrameLayout titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waitSpinnerLayout;
      // Kept as a plain View, because its contents are resolved by the nested binding class rather
      // than by typed lookups here.
      View waitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerLayout == null) {
        break missingId;
      }
      // The include's root found above is handed to the included layout's own binding class, which
      // resolves that layout's children.
      IncludeWaitSpinnerWithLogoBinding binding_waitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(waitSpinnerLayout);

      // rootView is cast to FrameLayout only after every lookup. A root of another type passes
      // each check and then fails here with ClassCastException rather than with the missing-view
      // message.
      return new FragmentThubSignUpBinding((FrameLayout) rootView, appBar, bottomGroup, confirmpin,
          confirmpinText, email, emailText, fieldsGroup, fieldsGroup1, fieldsGroup2, fieldsGroup3,
          firstname, firstnameText, lastname, lastnameText, logo, logoGuideline, nextButton,
          password, passwordText, pin, pinText, prevButton, signinMessage, title1, title2, title3,
          titleGroup, toolbar, binding_waitSpinnerLayout);
    }
    // getResourceName returns the full package:type/entry form, so for a missing email field the
    // name ends in ":id/email".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's @NonNull result true. A broken layout fails
    // at bind time instead of surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
