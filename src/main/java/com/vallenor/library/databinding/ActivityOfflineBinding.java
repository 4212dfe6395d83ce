/*
 * Binds the header, the demo_a_home text, five image buttons and four plain spacer views of the
 * activity_offline layout, under a RelativeLayout root, to public fields. inflate builds the
 * layout without attaching it, optionally adds it to a parent and passes it to bind. bind resolves
 * all eleven children in field order, each by its own id. It constructs the binding only when
 * every lookup succeeded; otherwise it throws with the name of the first id missing.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivityOfflineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView demoAHome;

  @NonNull
  public final ImageButton emailButton;

  /**
   * Spacers are typed as plain View, so a view of any class with this id passes the lookup.
   */
  @NonNull
  public final View emailSpacer;

  @NonNull
  public final ImageButton facebookButton;

  @NonNull
  public final View facebookSpacer;

  /**
   * header is a LinearLayout found like the other children; bind does not check which views it
   * contains.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageButton phoneButton;

  @NonNull
  public final View phoneSpacer;

  @NonNull
  public final ImageButton twitterButton;

  @NonNull
  public final View twitterSpacer;

  @NonNull
  public final ImageButton webButton;

  /**
   * Receives the eleven views in field order, each already null-checked by bind.
   */
  private ActivityOfflineBinding(@NonNull RelativeLayout rootView, @NonNull TextView demoAHome,
      @NonNull ImageButton emailButton, @NonNull View emailSpacer,
      @NonNull ImageButton facebookButton, @NonNull View facebookSpacer,
      @NonNull LinearLayout header, @NonNull ImageButton phoneButton, @NonNull View phoneSpacer,
      @NonNull ImageButton twitterButton, @NonNull View twitterSpacer,
      @NonNull ImageButton webButton) {
    this.rootView = rootView;
    this.demoAHome = demoAHome;
    this.emailButton = emailButton;
    this.emailSpacer = emailSpacer;
    this.facebookButton = facebookButton;
    this.facebookSpacer = facebookSpacer;
    this.header = header;
    this.phoneButton = phoneButton;
    this.phoneSpacer = phoneSpacer;
    this.twitterButton = twitterButton;
    this.twitterSpacer = twitterSpacer;
    this.webButton = webButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView below does when asked, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup. For a layout with every view but twitter_spacer, nine
    // lookups succeed, the tenth returns null, and the message names twitter_spacer; web_button is
    // never checked.
    missingId: {
      id = R.id.demo_a_home;
      TextView demoAHome = ViewBindings.findChildViewById(rootView, id);
      if (demoAHome == null) {
        break missingId;
      }

      id = R.id.email_button;
      // A view found with this id that is not an ImageButton fails with ClassCastException at this
      // assignment, not through the missing-view path.
      ImageButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.email_spacer;
      View emailSpacer = ViewBindings.findChildViewById(rootView, id);
      if (emailSpacer == null) {
        break missingId;
      }

      id = R.id.facebook_button;
      ImageButton facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.facebook_spacer;
      View facebookSpacer = ViewBindings.findChildViewById(rootView, id);
      if (facebookSpacer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.phone_button;
      ImageButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phone_spacer;
      View phoneSpacer = ViewBindings.findChildViewById(rootView, id);
      if (phoneSpacer == null) {
        break missingId;
      }

      id = R.id.twitter_button;
      ImageButton twitterButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterButton == null) {
        break missingId;
      }

      id = R.id.twitter_spacer;
      View twitterSpacer = ViewBindings.findChildViewById(rootView, id);
      if (twitterSpacer == null) {
        break missingId;
      }

      id = R.id.web_button;
      ImageButton webButton = ViewBindings.findChildViewById(rootView, id);
      if (webButton == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a RelativeLayout.
      return new ActivityOfflineBinding((RelativeLayout) rootView, demoAHome, emailButton,
          emailSpacer, facebookButton, facebookSpacer, header, phoneButton, phoneSpacer,
          twitterButton, twitterSpacer, webButton);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
