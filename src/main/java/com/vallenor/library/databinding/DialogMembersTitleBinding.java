/*
 * Wraps the dialog_members_title layout, a root LinearLayout with an image and a title text.
 * inflate creates it unattached and adds it to a parent only on request; bind then finds both
 * views by id and builds the holder. bind fails with a NullPointerException naming the first
 * required view it could not find, checking the image before the title.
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

public final class DialogMembersTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private DialogMembersTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMembersTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params are resolved for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMembersTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater returns the layout's root; attaching
    // happens below.
    View root = inflater.inflate(R.layout.dialog_members_title, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMembersTitleBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the error names the first view that was missing.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root is a LinearLayout.
      return new DialogMembersTitleBinding((LinearLayout) rootView, image, title);
    }
    // Reached only by a break, which reports the missing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
