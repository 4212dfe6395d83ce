/*
 * Wraps a RelativeLayout-rooted tree made of a password text field, its Material TextInputLayout,
 * a separate invalid-password TextView, a title, two buttons, and a waiting area with its own
 * spinner image and title. The two container views, verify_password and waiting_screen, are bound
 * as fields as well, so callers can show or hide each group through one reference. Both inflate
 * overloads end in bind, which looks up all ten children in a fixed order and builds the binding
 * only if every one is present. Otherwise it throws, naming the first ID it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDeleteAccountVerifyPasswordBinding implements ViewBinding {
  /**
   * Root of the tree; kept private, exposed only through getRoot, and typed to match the cast in
   * bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton confirmDeleteButton;

  /**
   * The typed password is read from this edit text; hint and error display belong to
   * deleteAccountVerifyInputLayout, which is bound separately.
   */
  @NonNull
  public final TextInputEditText deleteAccountPasswordInput;

  @NonNull
  public final TextInputLayout deleteAccountVerifyInputLayout;

  /**
   * A plain TextView that is separate from the TextInputLayout, so showing text here does not
   * touch that layout's own error state, and the reverse.
   */
  @NonNull
  public final TextView invalidPasswordMessage;

  @NonNull
  public final TextView title;

  /**
   * These two container fields let code switch between the password form and the waiting area by
   * changing the visibility of two views instead of each child.
   */
  @NonNull
  public final ConstraintLayout verifyPassword;

  @NonNull
  public final LinearLayout waitingScreen;

  @NonNull
  public final ImageView waitingScreenSpinner;

  @NonNull
  public final TextView waitingScreenTitle;

  /**
   * Private, so only bind can create an instance; it stores the ten children and the root without
   * checking them, because bind has already rejected any null.
   */
  private FragmentDeleteAccountVerifyPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton confirmDeleteButton,
      @NonNull TextInputEditText deleteAccountPasswordInput,
      @NonNull TextInputLayout deleteAccountVerifyInputLayout,
      @NonNull TextView invalidPasswordMessage, @NonNull TextView title,
      @NonNull ConstraintLayout verifyPassword, @NonNull LinearLayout waitingScreen,
      @NonNull ImageView waitingScreenSpinner, @NonNull TextView waitingScreenTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmDeleteButton = confirmDeleteButton;
    this.deleteAccountPasswordInput = deleteAccountPasswordInput;
    this.deleteAccountVerifyInputLayout = deleteAccountVerifyInputLayout;
    this.invalidPasswordMessage = invalidPasswordMessage;
    this.title = title;
    this.verifyPassword = verifyPassword;
    this.waitingScreen = waitingScreen;
    this.waitingScreenSpinner = waitingScreenSpinner;
    this.waitingScreenTitle = waitingScreenTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes cannot become LayoutParams, and the returned
   * tree is detached.
   */
  @NonNull
  public static FragmentDeleteAccountVerifyPasswordBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountVerifyPasswordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false, so this returns the layout root and not the parent;
    // parent, when given, still supplies the LayoutParams type for that root.
    View root = inflater.inflate(R.layout.fragment_delete_account_verify_password, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field declaration order; the first missing ID ends the search and is reported,
   * and a root that is not a RelativeLayout throws ClassCastException only after every lookup has
   * succeeded.
   */
  @NonNull
  public static FragmentDeleteAccountVerifyPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before it searches, so on a break, id is the ID that was not found; if
    // confirm_delete_button is missing, for example, the message names confirm_delete_button and
    // the later eight lookups never run.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_delete_button;
      MaterialButton confirmDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmDeleteButton == null) {
        break missingId;
      }

      id = R.id.delete_account_password_input;
      TextInputEditText deleteAccountPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountPasswordInput == null) {
        break missingId;
      }

      id = R.id.delete_account_verify_input_layout;
      TextInputLayout deleteAccountVerifyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountVerifyInputLayout == null) {
        break missingId;
      }

      // This resource ID is written in camelCase, unlike the other IDs here, so renaming it in the
      // layout requires changing this R.id reference to match.
      id = R.id.invalidPasswordMessage;
      TextView invalidPasswordMessage = ViewBindings.findChildViewById(rootView, id);
      if (invalidPasswordMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verify_password;
      ConstraintLayout verifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (verifyPassword == null) {
        break missingId;
      }

      id = R.id.waiting_screen;
      LinearLayout waitingScreen = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreen == null) {
        break missingId;
      }

      id = R.id.waiting_screen_spinner;
      ImageView waitingScreenSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenSpinner == null) {
        break missingId;
      }

      id = R.id.waiting_screen_title;
      TextView waitingScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new FragmentDeleteAccountVerifyPasswordBinding((RelativeLayout) rootView, cancelButton,
          confirmDeleteButton, deleteAccountPasswordInput, deleteAccountVerifyInputLayout,
          invalidPasswordMessage, title, verifyPassword, waitingScreen, waitingScreenSpinner,
          waitingScreenTitle);
    }
    // Converts the stored ID to a name such as package:id/waiting_screen so that the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
