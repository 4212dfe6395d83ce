/*
 * Gives typed access to the three child views of the listitem_generic_image_title layout plus its
 * LinearLayout root. Inflating always goes through bind, which looks up the description, image and
 * title in that order and builds the binding only when all three exist. bind throws as soon as one
 * lookup comes back null, so a caller never receives a partly filled binding.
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

/**
 * Binds listitem_generic_image_title: a thumbnail beside a title and one description line.
 */
public final class ListitemGenericImageTitleBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout rather than the plain View of the
   * interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  private ListitemGenericImageTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDescription, @NonNull ImageView itemImage,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemDescription = itemDescription;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericImageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root itself; the manual addView
    // below then attaches it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_generic_image_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericImageTitleBinding bind(@NonNull View rootView) {
    // The labeled block lets any failed lookup jump to the shared error path with id still set to
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast fails if the root is not a
      // LinearLayout.
      return new ListitemGenericImageTitleBinding((LinearLayout) rootView, itemDescription,
          itemImage, itemTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
