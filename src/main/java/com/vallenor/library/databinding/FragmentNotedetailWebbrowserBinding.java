/*
 * Binds the fragment_notedetail_webbrowser layout, whose RelativeLayout root contains three
 * MaterialButtons, a ConstraintLayout, a ProgressBar and a RelativeLayout referenced as
 * webViewPlaceholder. inflate builds the tree without attaching it and adds it to a parent only on
 * request. bind then resolves the six children in order and throws a NullPointerException with the
 * resource name of the first absent one. An instance therefore exists only when every view was
 * found.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentNotedetailWebbrowserBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton emailNotesButton;

  @NonNull
  public final ConstraintLayout notesButtonGroup;

  @NonNull
  public final MaterialButton playerButton;

  @NonNull
  public final MaterialButton saveNotesButton;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  @NonNull
  public final RelativeLayout webViewPlaceholder;

  /**
   * Receives only references that bind has already checked.
   */
  private FragmentNotedetailWebbrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton emailNotesButton, @NonNull ConstraintLayout notesButtonGroup,
      @NonNull MaterialButton playerButton, @NonNull MaterialButton saveNotesButton,
      @NonNull ProgressBar waitSpinnerProgressBar, @NonNull RelativeLayout webViewPlaceholder) {
    this.rootView = rootView;
    this.emailNotesButton = emailNotesButton;
    this.notesButtonGroup = notesButtonGroup;
    this.playerButton = playerButton;
    this.saveNotesButton = saveNotesButton;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webViewPlaceholder = webViewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the caller must pass a parent, since addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentNotedetailWebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params that fit
    // parent while still returning the root for binding.
    View root = inflater.inflate(R.layout.fragment_notedetail_webbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order email_notes_button, notes_button_group, player_button,
   * save_notes_button, waitSpinnerProgressBar, webViewPlaceholder, and the exception names the
   * earliest absent one. The final cast requires the root to be a RelativeLayout.
   */
  @NonNull
  public static FragmentNotedetailWebbrowserBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.email_notes_button;
      MaterialButton emailNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (emailNotesButton == null) {
        break missingId;
      }

      id = R.id.notes_button_group;
      ConstraintLayout notesButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (notesButtonGroup == null) {
        break missingId;
      }

      id = R.id.player_button;
      MaterialButton playerButton = ViewBindings.findChildViewById(rootView, id);
      if (playerButton == null) {
        break missingId;
      }

      id = R.id.save_notes_button;
      MaterialButton saveNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNotesButton == null) {
        break missingId;
      }

      // This ID and the next are written in camelCase, unlike the other four, and the field names
      // follow them unchanged.
      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewPlaceholder;
      RelativeLayout webViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlaceholder == null) {
        break missingId;
      }

      return new FragmentNotedetailWebbrowserBinding((RelativeLayout) rootView, emailNotesButton,
          notesButtonGroup, playerButton, saveNotesButton, waitSpinnerProgressBar,
          webViewPlaceholder);
    }
    // id still holds the ID of the failed lookup, because every break leaves the block straight
    // after that ID was assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
