/*
 * Binds the fragment_podcast_detail layout, a RelativeLayout root with eighteen child references.
 * These are TextViews, MaterialButtons, several download-named views of four types, two plain-View
 * dividers, a FragmentContainerView, and an included wait spinner exposed as an
 * IncludeWaitSpinnerBinding. inflate builds the tree and passes its root to bind, which looks up
 * each child by ID in alphabetical field order and throws a NullPointerException naming the first
 * absent ID. bind calls the private constructor only when all eighteen lookups succeed, so every
 * field of an instance is non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentPodcastDetailBinding implements ViewBinding {
  /**
   * Reached through getRoot; bind casts the root to RelativeLayout to fill it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authorName;

  /**
   * Play and action buttons for podcast episode
   */
  @NonNull
  public final ConstraintLayout buttonPanel;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView date;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final RelativeLayout downloadButtonContainer;

  @NonNull
  public final ProgressBar downloadButtonProgressBar;

  @NonNull
  public final ImageButton imageDownloadButton;

  /**
   * Typed as FragmentContainerView, a host for a fragment's view rather than a general view group.
   */
  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final MaterialButton notesButton;

  /**
   * Play the media for this episode
   */
  @NonNull
  public final MaterialButton playButton;

  /**
   * Title of podcast series episode belongs to
   */
  @NonNull
  public final TextView seriesTitle;

  /**
   * Share the media for this episode
   */
  @NonNull
  public final MaterialButton shareButton;

  /**
   * The episode's notes
   */
  @NonNull
  public final TextView summary;

  /**
   * The name of the episode
   */
  @NonNull
  public final TextView title;

  /**
   * Despite its name, this is an IncludeWaitSpinnerBinding for an included layout, not a
   * ProgressBar; the spinner's own views are reached through it.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Called only by bind, with each argument checked or built first.
   */
  private FragmentPodcastDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView authorName, @NonNull ConstraintLayout buttonPanel,
      @NonNull LinearLayout content, @NonNull TextView date, @NonNull View divider1,
      @NonNull View divider2, @NonNull MaterialButton downloadButton,
      @NonNull RelativeLayout downloadButtonContainer,
      @NonNull ProgressBar downloadButtonProgressBar, @NonNull ImageButton imageDownloadButton,
      @NonNull FragmentContainerView mediaContainer, @NonNull MaterialButton notesButton,
      @NonNull MaterialButton playButton, @NonNull TextView seriesTitle,
      @NonNull MaterialButton shareButton, @NonNull TextView summary, @NonNull TextView title,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.authorName = authorName;
    this.buttonPanel = buttonPanel;
    this.content = content;
    this.date = date;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.downloadButton = downloadButton;
    this.downloadButtonContainer = downloadButtonContainer;
    this.downloadButtonProgressBar = downloadButtonProgressBar;
    this.imageDownloadButton = imageDownloadButton;
    this.mediaContainer = mediaContainer;
    this.notesButton = notesButton;
    this.playButton = playButton;
    this.seriesTitle = seriesTitle;
    this.shareButton = shareButton;
    this.summary = summary;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params that fit
    // parent while still returning the layout root for bind.
    View root = inflater.inflate(R.layout.fragment_podcast_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the final cast throws ClassCastException even after all
   * lookups pass. The IDs mix underscore and camelCase forms, such as button_panel and playButton,
   * and each is used exactly as written.
   */
  @NonNull
  public static FragmentPodcastDetailBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    // Every break leaves this block with id set to the ID whose lookup just failed, and the code
    // after the block builds the error from it.
    missingId: {
      id = R.id.authorName;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.button_panel;
      ConstraintLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The download views are checked one after another: downloadButton, downloadButtonContainer,
      // downloadButtonProgressBar, then imageDownloadButton. For example, if only the container is
      // absent, the error names downloadButtonContainer even though downloadButton was found.
      id = R.id.downloadButton;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadButtonContainer;
      RelativeLayout downloadButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadButtonContainer == null) {
        break missingId;
      }

      id = R.id.downloadButtonProgressBar;
      ProgressBar downloadButtonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadButtonProgressBar == null) {
        break missingId;
      }

      id = R.id.imageDownloadButton;
      ImageButton imageDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadButton == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FragmentContainerView mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.notesButton;
      MaterialButton notesButton = ViewBindings.findChildViewById(rootView, id);
      if (notesButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      MaterialButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.shareButton;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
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

      id = R.id.waitSpinnerProgressBar;
      // Looked up as a plain View because the check only needs the view to be present; the binding
      // for the included layout is built from it on the next step.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // The last step that can fail before construction; it runs after all seventeen direct
      // lookups, so any absent view among those is reported first.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The wrapped spinner binding is passed on instead of the raw view, so the field exposes the
      // typed views of the included layout.
      return new FragmentPodcastDetailBinding((RelativeLayout) rootView, authorName, buttonPanel,
          content, date, divider1, divider2, downloadButton, downloadButtonContainer,
          downloadButtonProgressBar, imageDownloadButton, mediaContainer, notesButton, playButton,
          seriesTitle, shareButton, summary, title, binding_waitSpinnerProgressBar);
    }
    // id keeps the value assigned just before the failing check, so getResourceName reports
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
