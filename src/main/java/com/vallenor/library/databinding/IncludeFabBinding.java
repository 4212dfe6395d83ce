/*
 * Holds the floating action button cluster: a constraint layout root with three buttons, two label
 * texts and two linear rows. bind looks up the seven children in a fixed order. On the first
 * absence it throws NullPointerException naming that id, and later children are not checked. The
 * root doubles as fabContainer. Both inflate overloads end in bind, so a freshly inflated layout
 * goes through the same checks.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class IncludeFabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout fabContainer;

  /**
   * The first child bind looks for, so its absence is reported ahead of any other missing view.
   */
  @NonNull
  public final FloatingActionButton fabGiveFloatButton;

  @NonNull
  public final FloatingActionButton fabNavigator;

  @NonNull
  public final TextView fabNavigatorLabel;

  @NonNull
  public final LinearLayout fabNavigatorLayout;

  @NonNull
  public final FloatingActionButton fabText;

  @NonNull
  public final TextView fabTextLabel;

  @NonNull
  public final LinearLayout fabTextLayout;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private IncludeFabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fabContainer,
      @NonNull FloatingActionButton fabGiveFloatButton, @NonNull FloatingActionButton fabNavigator,
      @NonNull TextView fabNavigatorLabel, @NonNull LinearLayout fabNavigatorLayout,
      @NonNull FloatingActionButton fabText, @NonNull TextView fabTextLabel,
      @NonNull LinearLayout fabTextLayout) {
    this.rootView = rootView;
    this.fabContainer = fabContainer;
    this.fabGiveFloatButton = fabGiveFloatButton;
    this.fabNavigator = fabNavigator;
    this.fabNavigatorLabel = fabNavigatorLabel;
    this.fabNavigatorLayout = fabNavigatorLayout;
    this.fabText = fabText;
    this.fabTextLabel = fabTextLabel;
    this.fabTextLayout = fabTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The view is added to parent only when attachToParent is true, and a null
    // parent then throws at addView.
    View root = inflater.inflate(R.layout.include_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeFabBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the break leaves id at the view that failed. For
    // example, if both fabNavigator and fabText are missing, id is R.id.fabNavigator and only that
    // name is reported.
    missingId: {
      // The root is cast rather than searched, and throws ClassCastException if it is not a
      // ConstraintLayout.
      ConstraintLayout fabContainer = (ConstraintLayout) rootView;

      id = R.id.fabGiveFloatButton;
      // findChildViewById searches the root's descendants, and the assignment fixes the returned
      // type.
      FloatingActionButton fabGiveFloatButton = ViewBindings.findChildViewById(rootView, id);
      if (fabGiveFloatButton == null) {
        break missingId;
      }

      id = R.id.fabNavigator;
      FloatingActionButton fabNavigator = ViewBindings.findChildViewById(rootView, id);
      if (fabNavigator == null) {
        break missingId;
      }

      id = R.id.fabNavigatorLabel;
      TextView fabNavigatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (fabNavigatorLabel == null) {
        break missingId;
      }

      id = R.id.fabNavigatorLayout;
      LinearLayout fabNavigatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (fabNavigatorLayout == null) {
        break missingId;
      }

      id = R.id.fabText;
      FloatingActionButton fabText = ViewBindings.findChildViewById(rootView, id);
      if (fabText == null) {
        break missingId;
      }

      id = R.id.fabTextLabel;
      TextView fabTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (fabTextLabel == null) {
        break missingId;
      }

      id = R.id.fabTextLayout;
      LinearLayout fabTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (fabTextLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups have succeeded. The argument order must match the
      // constructor's parameter order.
      return new IncludeFabBinding((ConstraintLayout) rootView, fabContainer, fabGiveFloatButton,
          fabNavigator, fabNavigatorLabel, fabNavigatorLayout, fabText, fabTextLabel,
          fabTextLayout);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
