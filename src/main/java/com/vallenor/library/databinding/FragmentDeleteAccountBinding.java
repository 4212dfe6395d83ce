/*
 * Binds the fragment_delete_account layout, whose RelativeLayout root contains an app bar, a
 * Toolbar, a FragmentContainerView and an ImageView. The inflate overloads create the root and
 * hand it to bind. bind checks the four children in order and either builds the binding or throws
 * a NullPointerException naming the first id it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar closeButton;

  @NonNull
  public final FragmentContainerView content;

  @NonNull
  public final ImageView roundCorners;

  /**
   * Private, with bind as its single caller passing only non-null views.
   */
  private FragmentDeleteAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar closeButton,
      @NonNull FragmentContainerView content, @NonNull ImageView roundCorners) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.closeButton = closeButton;
    this.content = content;
    this.roundCorners = roundCorners;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the layout parameters still come
    // from parent and the add happens just below. A null parent with attach requested fails there.
    View root = inflater.inflate(R.layout.fragment_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Toolbar closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content;
      FragmentContainerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.round_corners;
      ImageView roundCorners = ViewBindings.findChildViewById(rootView, id);
      if (roundCorners == null) {
        break missingId;
      }

      return new FragmentDeleteAccountBinding((RelativeLayout) rootView, appBar, closeButton,
          content, roundCorners);
    }
    // id holds the lookup that failed. For example, a missing content view means app_bar and
    // closeButton were found, and the message reports content while round_corners is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
