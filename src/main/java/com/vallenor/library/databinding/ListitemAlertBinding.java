/*
 * Binds an alert list row: a RelativeLayout root holding date, description and title text views
 * plus next and readStatus images. inflate(inflater) returns a detached row. The three-argument
 * overload can take layout params from a parent and attach the row to it. Both paths end in bind,
 * which resolves the five children and throws a NullPointerException naming the first missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView readStatus;

  @NonNull
  public final TextView title;

  private ListitemAlertBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull TextView description, @NonNull ImageView next, @NonNull ImageView readStatus,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.description = description;
    this.next = next;
    this.readStatus = readStatus;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent supplied but attach false, the inflated row gets layout params that match
    // parent. Attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.listitem_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run date, description, next, readStatus, title. If both next and title are missing,
    // the exception names next, because the first failure breaks out.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.readStatus;
      ImageView readStatus = ViewBindings.findChildViewById(rootView, id);
      if (readStatus == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, so no field of the returned binding is null.
      // A root that is not a RelativeLayout throws ClassCastException here.
      return new ListitemAlertBinding((RelativeLayout) rootView, date, description, next,
          readStatus, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
