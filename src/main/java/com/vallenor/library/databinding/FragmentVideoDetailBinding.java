/*
 * Gives typed access to the views of R.layout.fragment_video_detail, including one nested binding
 * for an included layout. inflate builds the tree and calls bind. bind finds seven direct children
 * in order, then wraps the view under R.id.waitSpinnerProgressBar with
 * IncludeWaitSpinnerBinding.bind. It throws naming the first id it cannot find. getRoot returns
 * the RelativeLayout root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Every field is final and non-null; the nested binding is created once in bind and shared by
 * reference with this holder.
 */
public final class FragmentVideoDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView content;

  /**
   * date, summary and title are TextSwitchers, so callers reach their text through the switcher
   * rather than a TextView field.
   */
  @NonNull
  public final TextSwitcher date;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final TextSwitcher summary;

  @NonNull
  public final TextSwitcher title;

  /**
   * Holds a binding object, not a view, so callers reach the included layout's children through
   * this field's own members.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentVideoDetailBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView content,
      @NonNull TextSwitcher date, @NonNull View divider, @NonNull RecyclerView horizontalViewPager,
      @NonNull FragmentContainerView mediaContainer, @NonNull TextSwitcher summary,
      @NonNull TextSwitcher title, @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.content = content;
    this.date = date;
    this.divider = divider;
    this.horizontalViewPager = horizontalViewPager;
    this.mediaContainer = mediaContainer;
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
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; the caller decides separately whether to add it to parent.
    View root = inflater.inflate(R.layout.fragment_video_detail, parent, false);
    // A true attachToParent with a null parent fails inside addView, because parent is not
    // checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDetailBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.content;
      // Lookups run in a fixed order, and the first failure stops the rest, so only one missing id
      // is ever reported.
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextSwitcher date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.horizontal_view_pager;
      RecyclerView horizontalViewPager = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewPager == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FragmentContainerView mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.summary;
      TextSwitcher summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextSwitcher title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      // Kept as plain View because only its presence is checked here; its children are bound by
      // IncludeWaitSpinnerBinding below.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // Runs only after the included root is known to exist, so the nested bind always receives a
      // non-null view.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The root must be a RelativeLayout; another root class fails with ClassCastException here.
      return new FragmentVideoDetailBinding((RelativeLayout) rootView, content, date, divider,
          horizontalViewPager, mediaContainer, summary, title, binding_waitSpinnerProgressBar);
    }
    // Maps the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
