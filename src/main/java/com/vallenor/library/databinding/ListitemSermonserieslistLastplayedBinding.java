/*
 * Binds the listitem_sermonserieslist_lastplayed layout to typed fields. inflate creates the view
 * tree and then calls bind. bind finds each child by id once, in declaration order, before the
 * private constructor stores them. A missing id makes bind throw a NullPointerException naming
 * that id. The ConstraintLayout root also serves as lastPlayerContainer.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemSermonserieslistLastplayedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView label;

  /**
   * Same object as the root view; bind assigns it from the root itself, not from an id lookup.
   */
  @NonNull
  public final ConstraintLayout lastPlayerContainer;

  @NonNull
  public final TextView playAudio;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView playRemaining;

  @NonNull
  public final TextView title;

  private ListitemSermonserieslistLastplayedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView date, @NonNull View divider, @NonNull TextView label,
      @NonNull ConstraintLayout lastPlayerContainer, @NonNull TextView playAudio,
      @NonNull ProgressBar playProgress, @NonNull TextView playRemaining,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.divider = divider;
    this.label = label;
    this.lastPlayerContainer = lastPlayerContainer;
    this.playAudio = playAudio;
    this.playProgress = playProgress;
    this.playRemaining = playRemaining;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSermonserieslistLastplayedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSermonserieslistLastplayedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the inflated view itself, not the parent, which is
    // what bind must receive; attaching is then done by hand.
    View root = inflater.inflate(R.layout.listitem_sermonserieslist_lastplayed, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSermonserieslistLastplayedBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups stop at the first absent id; views after it, such as title when label is missing,
    // are never searched.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Placed between lookups, so a root of the wrong type throws ClassCastException only after
      // date, divider and label have been found.
      ConstraintLayout lastPlayerContainer = (ConstraintLayout) rootView;

      id = R.id.playAudio;
      TextView playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      id = R.id.play_progress;
      ProgressBar playProgress = ViewBindings.findChildViewById(rootView, id);
      if (playProgress == null) {
        break missingId;
      }

      id = R.id.play_remaining;
      TextView playRemaining = ViewBindings.findChildViewById(rootView, id);
      if (playRemaining == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ListitemSermonserieslistLastplayedBinding((ConstraintLayout) rootView, date,
          divider, label, lastPlayerContainer, playAudio, playProgress, playRemaining, title);
    }
    // Converts the id of the failed lookup into its resource name, and bind throws instead of
    // returning a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
