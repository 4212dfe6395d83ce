/*
 * Binds the views of the fragment_new_password layout to typed final fields so callers can reach
 * them without doing their own lookups. Callers use inflate, which builds the view tree and passes
 * its root to bind; bind can also be called on a tree built elsewhere. bind resolves the nine
 * child views by ID in a fixed order and stops at the first absent one by throwing a
 * NullPointerException that names that ID. Only a fully resolved set reaches the private
 * constructor, so every public field is non-null once an instance exists.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * Holds the root ConstraintLayout and one reference per bound child, and no reference changes
 * after construction.
 */
public final class FragmentNewPasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is how the ViewBinding interface reaches
   * the top of the tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordHolder;

  @NonNull
  public final LinearLayout newPasswordLayout;

  @NonNull
  public final TextInputEditText reenterPassword;

  @NonNull
  public final TextInputLayout reenterPasswordHolder;

  @NonNull
  public final LinearLayout reenterPasswordLayout;

  @NonNull
  public final MaterialButton setPasswordButton;

  private FragmentNewPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull TextView errorMessage,
      @NonNull TextInputEditText newPassword, @NonNull TextInputLayout newPasswordHolder,
      @NonNull LinearLayout newPasswordLayout, @NonNull TextInputEditText reenterPassword,
      @NonNull TextInputLayout reenterPasswordHolder, @NonNull LinearLayout reenterPasswordLayout,
      @NonNull MaterialButton setPasswordButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.errorMessage = errorMessage;
    this.newPassword = newPassword;
    this.newPasswordHolder = newPasswordHolder;
    this.newPasswordLayout = newPasswordLayout;
    this.reenterPassword = reenterPassword;
    this.reenterPasswordHolder = reenterPasswordHolder;
    this.reenterPasswordLayout = reenterPasswordLayout;
    this.setPasswordButton = setPasswordButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a parent and is not attached anywhere.
   */
  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit it, and false makes inflate
    // return the layout root instead of parent, so the root can be bound directly.
    View root = inflater.inflate(R.layout.fragment_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view reaches the caller here as the exception thrown by bind.
    return bind(root);
  }

  /**
   * Fails fast instead of returning a partial binding. The root must itself be a ConstraintLayout,
   * or the cast in the last step throws ClassCastException even when every lookup succeeded.
   */
  @NonNull
  public static FragmentNewPasswordBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    // Each failed lookup leaves id holding the ID just tried and breaks out of this block; for
    // example, if back_button is found but error_message is not, id holds R.id.error_message and
    // the exception names that resource.
    missingId: {
      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.new_password;
      TextInputEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.new_password_holder;
      TextInputLayout newPasswordHolder = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordHolder == null) {
        break missingId;
      }

      id = R.id.new_password_layout;
      LinearLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.reenter_password;
      TextInputEditText reenterPassword = ViewBindings.findChildViewById(rootView, id);
      if (reenterPassword == null) {
        break missingId;
      }

      id = R.id.reenter_password_holder;
      TextInputLayout reenterPasswordHolder = ViewBindings.findChildViewById(rootView, id);
      if (reenterPasswordHolder == null) {
        break missingId;
      }

      id = R.id.reenter_password_layout;
      LinearLayout reenterPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (reenterPasswordLayout == null) {
        break missingId;
      }

      id = R.id.set_password_button;
      MaterialButton setPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (setPasswordButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentNewPasswordBinding((ConstraintLayout) rootView, backButton, errorMessage,
          newPassword, newPasswordHolder, newPasswordLayout, reenterPassword,
          reenterPasswordHolder, reenterPasswordLayout, setPasswordButton);
    }
    // getResourceName turns the numeric ID of the failed lookup into its resource name, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
