/*
 * Binds the six views of the fragment_not_loged_in layout, which are two MaterialButtons, three
 * TextViews and an ImageView, under a NestedScrollView root. inflate builds the tree and hands its
 * root to bind. bind looks up each view by ID and either builds the binding or throws a
 * NullPointerException that names the first ID it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentNotLogedInBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as NestedScrollView because bind casts the root to
   * that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView noAccountMessege;

  @NonNull
  public final ImageView noGroupImage;

  @NonNull
  public final MaterialButton signupButton;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind, after every view has been checked for null.
   */
  private FragmentNotLogedInBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton loginButton, @NonNull TextView message,
      @NonNull TextView noAccountMessege, @NonNull ImageView noGroupImage,
      @NonNull MaterialButton signupButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.message = message;
    this.noAccountMessege = noAccountMessege;
    this.noGroupImage = noGroupImage;
    this.signupButton = signupButton;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotLogedInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is needed only when attachToParent is true, and a null parent in that case makes
   * addView throw.
   */
  @NonNull
  public static FragmentNotLogedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root itself; attaching, when
    // requested, happens on the next line instead.
    View root = inflater.inflate(R.layout.fragment_not_loged_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, login_button first and title last, so if both message and
   * title are absent the exception names message. A root that is not a NestedScrollView passes the
   * lookups but fails the final cast with ClassCastException.
   */
  @NonNull
  public static FragmentNotLogedInBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no_account_messege;
      TextView noAccountMessege = ViewBindings.findChildViewById(rootView, id);
      if (noAccountMessege == null) {
        break missingId;
      }

      id = R.id.no_group_image;
      ImageView noGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupImage == null) {
        break missingId;
      }

      id = R.id.signup_button;
      MaterialButton signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentNotLogedInBinding((NestedScrollView) rootView, loginButton, message,
          noAccountMessege, noGroupImage, signupButton, title);
    }
    // Turns the ID of the failed lookup back into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
