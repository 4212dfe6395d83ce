/*
 * Gives typed access to the five required views of the
 * fragment_group_pending_requests_bottom_sheet layout, whose root is a FrameLayout. inflate builds
 * the layout and passes its root to bind. bind finds each child by id in declaration order, builds
 * the instance, and throws with the name of the first id it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentGroupPendingRequestsBottomSheetBinding implements ViewBinding {
  /**
   * The FrameLayout at the top of the inflated tree, returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final LinearLayout emptyRequestsList;

  @NonNull
  public final RecyclerView requestsList;

  @NonNull
  public final MaterialButton typeLabel;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private FragmentGroupPendingRequestsBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView bottomSheetGrapple, @NonNull LinearLayout emptyRequestsList,
      @NonNull RecyclerView requestsList, @NonNull MaterialButton typeLabel,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.emptyRequestsList = emptyRequestsList;
    this.requestsList = requestsList;
    this.typeLabel = typeLabel;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupPendingRequestsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root has no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupPendingRequestsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here. It is attached manually below so
    // that bind still gets the layout's root and not the parent.
    View root = inflater.inflate(R.layout.fragment_group_pending_requests_bottom_sheet, parent, false);
    // A true flag with a null parent throws at addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupPendingRequestsBottomSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The first null lookup breaks out with id still holding the failing id. If type_label and
    // requests_list are both missing, requests_list is reported because it comes first.
    missingId: {
      id = R.id.bottomSheetGrapple;
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.empty_requests_list;
      LinearLayout emptyRequestsList = ViewBindings.findChildViewById(rootView, id);
      if (emptyRequestsList == null) {
        break missingId;
      }

      id = R.id.requests_list;
      RecyclerView requestsList = ViewBindings.findChildViewById(rootView, id);
      if (requestsList == null) {
        break missingId;
      }

      id = R.id.type_label;
      MaterialButton typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // The root must really be a FrameLayout, otherwise this cast throws ClassCastException even
      // though every child was found.
      return new FragmentGroupPendingRequestsBottomSheetBinding((FrameLayout) rootView,
          bottomSheetGrapple, emptyRequestsList, requestsList, typeLabel, waitSpinnerProgressBar);
    }
    // Reached only when a lookup failed; the resource name makes the exception message readable
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
