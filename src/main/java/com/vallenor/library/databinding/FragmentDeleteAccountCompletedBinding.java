/*
 * Binds the fragment_delete_account_completed layout: a ConstraintLayout root with a nested
 * ConstraintLayout panel, a button and two text views. Both inflate overloads route the inflated
 * root to bind. bind verifies each of the four children before calling the private constructor, so
 * a returned binding has every field set.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDeleteAccountCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child looked up by id, separate from the root even though both are ConstraintLayouts.
   * getRoot returns the outer one, not this panel.
   */
  @NonNull
  public final ConstraintLayout completedPanel;

  @NonNull
  public final MaterialButton dismissButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private FragmentDeleteAccountCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout completedPanel, @NonNull MaterialButton dismissButton,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.completedPanel = completedPanel;
    this.dismissButton = dismissButton;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root gets parent's layout parameters and is then added
    // once by addView. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_delete_account_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountCompletedBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the id of the first missing one is reported.
    int id;
    // Lookups run completed_panel, dismiss_button, summary, title in that order. If summary is
    // missing, the first two succeed, id is left at summary and the block exits without looking up
    // title.
    missingId: {
      id = R.id.completed_panel;
      ConstraintLayout completedPanel = ViewBindings.findChildViewById(rootView, id);
      if (completedPanel == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs last, so a root of another type throws ClassCastException only after
      // all four children were found.
      return new FragmentDeleteAccountCompletedBinding((ConstraintLayout) rootView, completedPanel,
          dismissButton, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
