/*
 * Gives typed access to the four children of the listitem_service layout: one guideline and three
 * text views. inflate builds the tree and passes it to bind. bind resolves each child by id and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is a ConstraintLayout helper view, so it is located by id like the text fields and
   * must be present for bind to succeed.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView serviceDay;

  @NonNull
  public final TextView serviceStart;

  @NonNull
  public final TextView serviceTitle;

  private ListitemServiceBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextView serviceDay, @NonNull TextView serviceStart,
      @NonNull TextView serviceTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.serviceDay = serviceDay;
    this.serviceStart = serviceStart;
    this.serviceTitle = serviceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the layout's top view rather than the parent; with
    // attachToParent true it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.listitem_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast of rootView at the return assumes a ConstraintLayout root; any other root type fails
   * with ClassCastException, but only after all four ids are found.
   */
  @NonNull
  public static ListitemServiceBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.serviceDay;
      TextView serviceDay = ViewBindings.findChildViewById(rootView, id);
      if (serviceDay == null) {
        break missingId;
      }

      id = R.id.serviceStart;
      TextView serviceStart = ViewBindings.findChildViewById(rootView, id);
      if (serviceStart == null) {
        break missingId;
      }

      id = R.id.serviceTitle;
      TextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitle == null) {
        break missingId;
      }

      return new ListitemServiceBinding((ConstraintLayout) rootView, guideline, serviceDay,
          serviceStart, serviceTitle);
    }
    // The message carries the resource name of the first missing id, worked out from the id still
    // held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
