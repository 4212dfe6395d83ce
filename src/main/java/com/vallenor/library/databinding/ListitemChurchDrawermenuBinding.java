/*
 * Binds a listitem_church_drawermenu row: a LinearLayout root with badget and title TextViews and
 * a logo ImageView, exposed as final typed fields. Either inflate overload creates the row and
 * hands it to bind. bind checks badget, logo and title in that order and returns a holder only
 * when all three exist. Otherwise it throws, naming the first missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemChurchDrawermenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badget;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  private ListitemChurchDrawermenuBinding(@NonNull LinearLayout rootView, @NonNull TextView badget,
      @NonNull ImageView logo, @NonNull TextView title) {
    this.rootView = rootView;
    this.badget = badget;
    this.logo = logo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChurchDrawermenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChurchDrawermenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row rather than parent, which is the view bind must
    // receive; the add happens separately below.
    View root = inflater.inflate(R.layout.listitem_church_drawermenu, parent, false);
    if (attachToParent) {
      // parent is only dereferenced on this branch, so a null parent is acceptable only with
      // attachToParent false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChurchDrawermenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup first stores its id, so a break leaves id pointing at the view that failed; if
      // title alone is missing, the error names title.
      id = R.id.badget;
      TextView badget = ViewBindings.findChildViewById(rootView, id);
      if (badget == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All three children are present here; the cast needs the root to be a LinearLayout.
      return new ListitemChurchDrawermenuBinding((LinearLayout) rootView, badget, logo, title);
    }
    // The integer id is turned into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
