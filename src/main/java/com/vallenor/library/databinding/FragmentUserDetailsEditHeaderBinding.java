/*
 * Binds the three views of the fragment_user_details_edit_header layout, whose contents are
 * inflated straight into a caller's container rather than under a root of their own. That
 * container becomes the binding's root: getRoot returns the parent passed to inflate, and bind
 * searches that parent for church_name, profile_image and user_name.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentUserDetailsEditHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView userName;

  private FragmentUserDetailsEditHeaderBinding(@NonNull View rootView,
      @NonNull TextView churchName, @NonNull ImageView profileImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.churchName = churchName;
    this.profileImage = profileImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is attached into the parent, so a parent is required. A null parent fails here
    // with a short message rather than later during inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate adds the inflated views to the non-null parent, which is why
    // binding the parent finds them.
    inflater.inflate(R.layout.fragment_user_details_edit_header, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentUserDetailsEditHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found,
    // checked in the order church name, profile image, user name.
    missingId: {
      id = R.id.church_name;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, since the views can sit in any kind of
      // container.
      return new FragmentUserDetailsEditHeaderBinding(rootView, churchName, profileImage, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
