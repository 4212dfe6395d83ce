/*
 * Wraps the inflated listitem_sermon_serie_item layout in an object with typed references to its
 * views, so callers use fields instead of repeated id lookups. Both inflate overloads lead to
 * bind. bind resolves each child by id once, in a fixed order, and passes all of them to the
 * private constructor. If a required id is absent, bind throws a NullPointerException naming it,
 * so the failure happens at binding time rather than when a field is later read.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ListitemSermonSerieItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the same object
   * as rootView and getRoot.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton download;

  @NonNull
  public final RelativeLayout downloadPlaceholder;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView iconAudio;

  @NonNull
  public final TextView iconNotes;

  @NonNull
  public final TextView iconVideo;

  @NonNull
  public final Barrier iconsBarrier;

  @NonNull
  public final MaterialButton playAudio;

  @NonNull
  public final TextView playComplete;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView playRemaining;

  @NonNull
  public final TextView title;

  private ListitemSermonSerieItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardContent, @NonNull TextView date, @NonNull View divider,
      @NonNull MaterialButton download, @NonNull RelativeLayout downloadPlaceholder,
      @NonNull ProgressBar downloadProgressBar, @NonNull TextView iconAudio,
      @NonNull TextView iconNotes, @NonNull TextView iconVideo, @NonNull Barrier iconsBarrier,
      @NonNull MaterialButton playAudio, @NonNull TextView playComplete,
      @NonNull ProgressBar playProgress, @NonNull TextView playRemaining,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.date = date;
    this.divider = divider;
    this.download = download;
    this.downloadPlaceholder = downloadPlaceholder;
    this.downloadProgressBar = downloadProgressBar;
    this.iconAudio = iconAudio;
    this.iconNotes = iconNotes;
    this.iconVideo = iconVideo;
    this.iconsBarrier = iconsBarrier;
    this.playAudio = playAudio;
    this.playComplete = playComplete;
    this.playProgress = playProgress;
    this.playRemaining = playRemaining;
    this.title = title;
  }

  /**
   * Returns the outermost view, the one a caller should attach or hold as the item view; every
   * other field is a descendant of it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * unattached.
   */
  @NonNull
  public static ListitemSermonSerieItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ListitemSermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater.inflate returns the parent rather
    // than the inflated view when it attaches; keeping false makes root the layout's own top view,
    // which bind needs.
    View root = inflater.inflate(R.layout.listitem_sermon_serie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required id in declaration order and stops at the first one not found; if both
   * date and title are absent, only date is named and title is never searched.
   */
  @NonNull
  public static ListitemSermonSerieItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below; only a complete set
    // of views reaches the return.
    missingId: {
      // The root is cast rather than searched for, since ViewBindings.findChildViewById looks only
      // among descendants; a root that is not a ConstraintLayout throws ClassCastException here,
      // before any id check.
      ConstraintLayout cardContent = (ConstraintLayout) rootView;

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

      id = R.id.download;
      MaterialButton download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_placeholder;
      RelativeLayout downloadPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (downloadPlaceholder == null) {
        break missingId;
      }

      id = R.id.download_progressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.icon_audio;
      TextView iconAudio = ViewBindings.findChildViewById(rootView, id);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.icon_notes;
      TextView iconNotes = ViewBindings.findChildViewById(rootView, id);
      if (iconNotes == null) {
        break missingId;
      }

      id = R.id.icon_video;
      TextView iconVideo = ViewBindings.findChildViewById(rootView, id);
      if (iconVideo == null) {
        break missingId;
      }

      id = R.id.iconsBarrier;
      Barrier iconsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iconsBarrier == null) {
        break missingId;
      }

      id = R.id.playAudio;
      MaterialButton playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      id = R.id.play_complete;
      TextView playComplete = ViewBindings.findChildViewById(rootView, id);
      if (playComplete == null) {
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

      return new ListitemSermonSerieItemBinding((ConstraintLayout) rootView, cardContent, date,
          divider, download, downloadPlaceholder, downloadProgressBar, iconAudio, iconNotes,
          iconVideo, iconsBarrier, playAudio, playComplete, playProgress, playRemaining, title);
    }
    // id still holds the id of the failed lookup, so getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
