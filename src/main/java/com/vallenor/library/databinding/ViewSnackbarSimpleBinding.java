/*
 * Binds the simple snackbar layout's image, constraint container and three text views to fields.
 * Here inflate puts the layout's views straight into the caller's parent and then binds that
 * parent, so getRoot returns the parent itself and there is no inflate overload without one. bind
 * looks up the five children by id in turn and throws, naming the first one it cannot find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ViewSnackbarSimpleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imActionLeft;

  @NonNull
  public final ConstraintLayout snackConstraint;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private ViewSnackbarSimpleBinding(@NonNull View rootView, @NonNull ImageView imActionLeft,
      @NonNull ConstraintLayout snackConstraint, @NonNull TextView tvAction,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imActionLeft = imActionLeft;
    this.snackConstraint = snackConstraint;
    this.tvAction = tvAction;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSnackbarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here, before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater adds the inflated views to parent,
    // which is why parent, not the return value, goes to bind.
    inflater.inflate(R.layout.view_snackbar_simple, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSnackbarSimpleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // As in other bindings, the id is set before each lookup, so a break reports that view's id.
    missingId: {
      id = R.id.im_action_left;
      ImageView imActionLeft = ViewBindings.findChildViewById(rootView, id);
      if (imActionLeft == null) {
        break missingId;
      }

      id = R.id.snack_constraint;
      ConstraintLayout snackConstraint = ViewBindings.findChildViewById(rootView, id);
      if (snackConstraint == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewSnackbarSimpleBinding(rootView, imActionLeft, snackConstraint, tvAction,
          tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
