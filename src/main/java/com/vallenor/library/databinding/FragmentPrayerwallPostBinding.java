/*
 * Binds the views of the fragment_prayerwall_post layout to typed fields so callers can reach them
 * without their own lookups. An instance is made in one of two ways: inflate builds the view tree
 * and hands it to bind, or bind is called directly on an existing tree. bind checks every required
 * id before constructing anything, so a returned binding always has all fields non-null. A missing
 * id makes bind throw a NullPointerException naming that id. A failed cast of the root makes it
 * throw a ClassCastException instead.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPrayerwallPostBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(); it is the same object passed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton buttonCommitToPray;

  @NonNull
  public final LinearLayout commentsList;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final FloatingActionButton newCommentButton;

  @NonNull
  public final TextView prayerwallAuthor;

  @NonNull
  public final LinearLayout prayerwallAuthorBlock;

  @NonNull
  public final TextView prayerwallAuthorLetter;

  @NonNull
  public final TextView prayerwallDate;

  @NonNull
  public final TextView prayerwallPrayCount;

  @NonNull
  public final TextView prayerwallRequest;

  @NonNull
  public final TextView prayerwallTitle;

  @NonNull
  public final CircularRevealFrameLayout sheet;

  /**
   * Holds the nested binding for the included wait-spinner layout, not the included view itself,
   * so its inner views are reached through this object.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Private, so instances come only from bind, which has already found and null-checked every
   * argument.
   */
  private FragmentPrayerwallPostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton buttonCommitToPray, @NonNull LinearLayout commentsList,
      @NonNull ScrollView content, @NonNull FloatingActionButton newCommentButton,
      @NonNull TextView prayerwallAuthor, @NonNull LinearLayout prayerwallAuthorBlock,
      @NonNull TextView prayerwallAuthorLetter, @NonNull TextView prayerwallDate,
      @NonNull TextView prayerwallPrayCount, @NonNull TextView prayerwallRequest,
      @NonNull TextView prayerwallTitle, @NonNull CircularRevealFrameLayout sheet,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.buttonCommitToPray = buttonCommitToPray;
    this.commentsList = commentsList;
    this.content = content;
    this.newCommentButton = newCommentButton;
    this.prayerwallAuthor = prayerwallAuthor;
    this.prayerwallAuthorBlock = prayerwallAuthorBlock;
    this.prayerwallAuthorLetter = prayerwallAuthorLetter;
    this.prayerwallDate = prayerwallDate;
    this.prayerwallPrayCount = prayerwallPrayCount;
    this.prayerwallRequest = prayerwallRequest;
    this.prayerwallTitle = prayerwallTitle;
    this.sheet = sheet;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrayerwallPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrayerwallPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_prayerwall_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrayerwallPostBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      // Order decides only which id is reported; for example, if both button_commit_to_pray and
      // sheet are missing, the exception names button_commit_to_pray.
      id = R.id.button_commit_to_pray;
      MaterialButton buttonCommitToPray = ViewBindings.findChildViewById(rootView, id);
      if (buttonCommitToPray == null) {
        break missingId;
      }

      id = R.id.commentsList;
      LinearLayout commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.new_comment_button;
      FloatingActionButton newCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (newCommentButton == null) {
        break missingId;
      }

      id = R.id.prayerwallAuthor;
      TextView prayerwallAuthor = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallAuthor == null) {
        break missingId;
      }

      id = R.id.prayerwallAuthorBlock;
      LinearLayout prayerwallAuthorBlock = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallAuthorBlock == null) {
        break missingId;
      }

      id = R.id.prayerwallAuthorLetter;
      TextView prayerwallAuthorLetter = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallAuthorLetter == null) {
        break missingId;
      }

      id = R.id.prayerwallDate;
      TextView prayerwallDate = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallDate == null) {
        break missingId;
      }

      id = R.id.prayerwallPrayCount;
      TextView prayerwallPrayCount = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallPrayCount == null) {
        break missingId;
      }

      id = R.id.prayerwallRequest;
      TextView prayerwallRequest = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallRequest == null) {
        break missingId;
      }

      id = R.id.prayerwallTitle;
      TextView prayerwallTitle = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallTitle == null) {
        break missingId;
      }

      id = R.id.sheet;
      CircularRevealFrameLayout sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // The include is first found as a plain View, then wrapped by
      // IncludeWaitSpinnerBinding.bind, which gives the nested binding stored in the field.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // Reached only after all thirteen lookups succeed. The cast throws ClassCastException if
      // rootView is not a CoordinatorLayout.
      return new FragmentPrayerwallPostBinding((CoordinatorLayout) rootView, buttonCommitToPray,
          commentsList, content, newCommentButton, prayerwallAuthor, prayerwallAuthorBlock,
          prayerwallAuthorLetter, prayerwallDate, prayerwallPrayCount, prayerwallRequest,
          prayerwallTitle, sheet, binding_waitSpinnerProgressBar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message reads as a readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
