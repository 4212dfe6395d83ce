/*
 * Holds typed references to the views of the thumbnail grid item layout: the root, an arrow, a
 * divider, an image, three text views and the text container. Inflating builds the layout and
 * passes its root to bind, which finds each child by id in a fixed order and throws on the first
 * one missing. cardContent is not looked up. It is the root view itself, so getRoot and
 * cardContent return the same ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class GriditemThumbnailPageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Same object as the root view, not a separate child; bind assigns it from the root.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * Typed as a plain View, so any view class under that id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemSubTitle1;

  @NonNull
  public final TextView itemSubTitle2;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final LinearLayout textContainer;

  private GriditemThumbnailPageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull ConstraintLayout cardContent, @NonNull View divider,
      @NonNull ImageView itemImage, @NonNull TextView itemSubTitle1,
      @NonNull TextView itemSubTitle2, @NonNull TextView itemTitle,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.divider = divider;
    this.itemImage = itemImage;
    this.itemSubTitle1 = itemSubTitle1;
    this.itemSubTitle2 = itemSubTitle2;
    this.itemTitle = itemTitle;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemThumbnailPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemThumbnailPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only and attaching follows, so attachToParent true needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.griditem_thumbnail_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemThumbnailPageLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so a failed lookup breaks here with id still naming that
    // view and the message reports the first one missing in this order.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // The root doubles as cardContent, so no lookup or missing-id check applies to it. A root
      // that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups.
      ConstraintLayout cardContent = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemSubTitle1;
      TextView itemSubTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSubTitle1 == null) {
        break missingId;
      }

      id = R.id.itemSubTitle2;
      TextView itemSubTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSubTitle2 == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      return new GriditemThumbnailPageLayoutBinding((ConstraintLayout) rootView, arrow, cardContent,
          divider, itemImage, itemSubTitle1, itemSubTitle2, itemTitle, textContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
