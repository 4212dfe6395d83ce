/*
 * Binds the thirteen named children of the activity_media_picker layout, whose root is a
 * CoordinatorLayout, to public fields. These are a bottom sheet with its grapple and title, a
 * button row with Giphy and library buttons, a Giphy grid, a library RecyclerView, a library
 * access prompt, a search field and a status label. inflate builds the layout and forwards it to
 * bind. bind resolves every child by id in declaration order and only then calls the private
 * constructor, so a binding never exists with some views missing. This class sets no listeners,
 * adapters or visibility on the views it holds.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityMediaPickerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as CoordinatorLayout rather than plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final FrameLayout bottomSheetMediaPicker;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialButton giphyButton;

  @NonNull
  public final GiphyGridView giphyPicker;

  @NonNull
  public final LinearLayout libraryAccessLayout;

  @NonNull
  public final MaterialButton libraryButton;

  @NonNull
  public final RecyclerView libraryPicker;

  @NonNull
  public final MaterialButton requestLibraryAccess;

  /**
   * search holds the TextInputLayout and searchInput the TextInputEditText; bind looks each one up
   * by its own id, so both ids must be present in the layout.
   */
  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView title;

  /**
   * Takes the views already resolved and null-checked by bind, in the same order as the fields.
   */
  private ActivityMediaPickerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView bottomSheetGrapple, @NonNull FrameLayout bottomSheetMediaPicker,
      @NonNull LinearLayout buttonLayout, @NonNull MaterialButton giphyButton,
      @NonNull GiphyGridView giphyPicker, @NonNull LinearLayout libraryAccessLayout,
      @NonNull MaterialButton libraryButton, @NonNull RecyclerView libraryPicker,
      @NonNull MaterialButton requestLibraryAccess, @NonNull TextInputLayout search,
      @NonNull TextInputEditText searchInput, @NonNull TextView statusLabel,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.buttonLayout = buttonLayout;
    this.giphyButton = giphyButton;
    this.giphyPicker = giphyPicker;
    this.libraryAccessLayout = libraryAccessLayout;
    this.libraryButton = libraryButton;
    this.libraryPicker = libraryPicker;
    this.requestLibraryAccess = requestLibraryAccess;
    this.search = search;
    this.searchInput = searchInput;
    this.statusLabel = statusLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root keeps no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with attachToParent true, addView below does so, and
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and stop at the first miss: for a layout lacking library_picker,
    // the first seven lookups succeed, id is left at R.id.library_picker, and the thrown message
    // names that entry.
    missingId: {
      id = R.id.bottomSheetGrapple;
      // findChildViewById is generic, so a view with this id but an incompatible class fails with
      // ClassCastException at the assignment rather than returning null.
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_media_picker;
      FrameLayout bottomSheetMediaPicker = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMediaPicker == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.giphy_button;
      MaterialButton giphyButton = ViewBindings.findChildViewById(rootView, id);
      if (giphyButton == null) {
        break missingId;
      }

      id = R.id.giphy_picker;
      GiphyGridView giphyPicker = ViewBindings.findChildViewById(rootView, id);
      if (giphyPicker == null) {
        break missingId;
      }

      id = R.id.library_access_layout;
      LinearLayout libraryAccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (libraryAccessLayout == null) {
        break missingId;
      }

      id = R.id.library_button;
      MaterialButton libraryButton = ViewBindings.findChildViewById(rootView, id);
      if (libraryButton == null) {
        break missingId;
      }

      id = R.id.library_picker;
      RecyclerView libraryPicker = ViewBindings.findChildViewById(rootView, id);
      if (libraryPicker == null) {
        break missingId;
      }

      id = R.id.request_library_access;
      MaterialButton requestLibraryAccess = ViewBindings.findChildViewById(rootView, id);
      if (requestLibraryAccess == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.status_label;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast fails if the layout root
      // is not a CoordinatorLayout.
      return new ActivityMediaPickerBinding((CoordinatorLayout) rootView, bottomSheetGrapple,
          bottomSheetMediaPicker, buttonLayout, giphyButton, giphyPicker, libraryAccessLayout,
          libraryButton, libraryPicker, requestLibraryAccess, search, searchInput, statusLabel,
          title);
    }
    // Resolves the last attempted id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
