/*
 * Wraps the drawer menu layout, a FrameLayout root with a list, a bottom list container, a spacer
 * view and a profile button, in final typed fields. Both inflate overloads create the view tree
 * and pass it to bind. bind looks up each child by id and builds the instance only when all four
 * exist; otherwise it throws, naming the first id not found.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class PagerDrawerMenuListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout leftDrawerBottomList;

  @NonNull
  public final ListView leftDrawerList;

  @NonNull
  public final View spacer;

  @NonNull
  public final MaterialButton userProfile;

  private PagerDrawerMenuListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout leftDrawerBottomList, @NonNull ListView leftDrawerList,
      @NonNull View spacer, @NonNull MaterialButton userProfile) {
    this.rootView = rootView;
    this.leftDrawerBottomList = leftDrawerBottomList;
    this.leftDrawerList = leftDrawerList;
    this.spacer = spacer;
    this.userProfile = userProfile;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerDrawerMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerDrawerMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate only so it can supply layout parameters; attaching is done
    // by hand below, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.pager_drawer_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerDrawerMenuListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of the labeled block leaves it holding the
    // missing view's id; with the spacer absent, the exception message carries the resource name
    // of R.id.spacer.
    missingId: {
      id = R.id.left_drawer_bottom_list;
      LinearLayout leftDrawerBottomList = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerBottomList == null) {
        break missingId;
      }

      id = R.id.left_drawer_list;
      ListView leftDrawerList = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerList == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.user_profile;
      MaterialButton userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new PagerDrawerMenuListBinding((FrameLayout) rootView, leftDrawerBottomList,
          leftDrawerList, spacer, userProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
