/*
 * Gives typed access to the views of a listitem_event_date row: an arrow image, day and month
 * texts, a divider, a date box, a title, a description, a registration button and a text
 * container, all under a ConstraintLayout root. The inflate overloads create the row and pass it
 * to bind. bind checks each looked-up child in a fixed order and throws with the first id it
 * cannot find. cardContent is not looked up; it is the root itself. The binding is complete only
 * if every lookup succeeds, and the view references never change after construction.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemEventDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final TextView day;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout itemDateBox;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView month;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Private so a binding is only built by bind after every required view has been confirmed
   * present.
   */
  private ListitemEventDateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ConstraintLayout cardContent, @NonNull TextView day, @NonNull View divider,
      @NonNull LinearLayout itemDateBox, @NonNull TextView itemDescription1,
      @NonNull Button itemRegistrationButton, @NonNull TextView itemTitle, @NonNull TextView month,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.day = day;
    this.divider = divider;
    this.itemDateBox = itemDateBox;
    this.itemDescription1 = itemDescription1;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.month = month;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemEventDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemEventDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the row and not the parent; that is the view bind must get,
    // and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.listitem_event_date, parent, false);
    if (attachToParent) {
      // This branch dereferences parent, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemEventDateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id changes before every lookup, so a break leaves it holding the first failed id. For
      // example, if arrow and day are found but divider is not, the error names divider, and later
      // ids such as itemTitle are never checked.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // cardContent is the root cast, not a child lookup, so it and getRoot() are the same object
      // and this step cannot fail.
      ConstraintLayout cardContent = (ConstraintLayout) rootView;

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed only as View, so the divider may be any widget class as long as the id exists.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemDateBox;
      LinearLayout itemDateBox = ViewBindings.findChildViewById(rootView, id);
      if (itemDateBox == null) {
        break missingId;
      }

      id = R.id.itemDescription1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      id = R.id.itemRegistrationButton;
      // The lookup is typed to Button, so the view with this id must be a Button or a subclass of
      // it.
      Button itemRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRegistrationButton == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // rootView and cardContent are passed as the same view; the nine looked-up children are all
      // non-null by now.
      return new ListitemEventDateBinding((ConstraintLayout) rootView, arrow, cardContent, day,
          divider, itemDateBox, itemDescription1, itemRegistrationButton, itemTitle, month,
          textContainer);
    }
    // Only a break reaches here; getResourceName turns the failed id into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
