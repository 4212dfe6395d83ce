/*
 * Binds R.layout.fragment_magic_link_send_email to ten child references under a ConstraintLayout
 * root. The tenth reference is a nested binding for the included wait-spinner layout. The inflate
 * overloads load the layout and end in bind, which looks up the ids in declaration order and binds
 * the include last. Any missing id stops construction with an exception, so each field of a built
 * instance is non-null.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentMagicLinkSendEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView detail;

  /**
   * The TextInputLayout and the TextInputEditText below are two separate lookups with their own
   * ids, and bind requires both.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView logoShadow;

  @NonNull
  public final MaterialButton sendLinkButton;

  @NonNull
  public final TextView title;

  /**
   * This is the androidx.appcompat Toolbar, which appBar is also looked up alongside. The binding
   * does not set it up as an action bar.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The same include id, waitSpinnerLayout, is bound the same way in FragmentMagicLinkBinding.
   */
  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout;

  private FragmentMagicLinkSendEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView detail, @NonNull TextInputLayout email,
      @NonNull TextInputEditText emailText, @NonNull ImageView logo, @NonNull ImageView logoShadow,
      @NonNull MaterialButton sendLinkButton, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.detail = detail;
    this.email = email;
    this.emailText = emailText;
    this.logo = logo;
    this.logoShadow = logoShadow;
    this.sendLinkButton = sendLinkButton;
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
  public static FragmentMagicLinkSendEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicLinkSendEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in this call, and the parent only supplies LayoutParams. A true
    // attachToParent makes addView run on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_magic_link_send_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicLinkSendEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup means a break leaves the failing id behind for the message
      // after the block.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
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

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo_shadow;
      ImageView logoShadow = ViewBindings.findChildViewById(rootView, id);
      if (logoShadow == null) {
        break missingId;
      }

      id = R.id.send_link_button;
      MaterialButton sendLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (sendLinkButton == null) {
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
      View waitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerLayout == null) {
        break missingId;
      }
      // The nested bind runs only after all nine plain views have been found.
      IncludeWaitSpinnerWithLogoBinding binding_waitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(waitSpinnerLayout);

      // The cast assumes a ConstraintLayout root, and another root type throws ClassCastException.
      return new FragmentMagicLinkSendEmailBinding((ConstraintLayout) rootView, appBar, detail,
          email, emailText, logo, logoShadow, sendLinkButton, title, toolbar,
          binding_waitSpinnerLayout);
    }
    // For example, if app_bar through logo_shadow are found but send_link_button is not, id holds
    // R.id.send_link_button, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
