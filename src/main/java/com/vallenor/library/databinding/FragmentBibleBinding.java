/*
 * Gives typed access to the bible fragment layout, rooted at a RelativeLayout. inflate builds
 * R.layout.fragment_bible and passes it to bind. bind looks up each required child by id in a
 * fixed order and throws a NullPointerException naming the first one missing. topView is not
 * looked up but is the root itself. The wait-spinner child is wrapped in its own
 * IncludeWaitSpinnerBinding. The fields cover tabs, a ViewPager2, a nested scroll view and a pair
 * of floating action buttons.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBibleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bibleIndex;

  @NonNull
  public final TextView content;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * next and prev share the FloatingActionButton type but are found under separate ids.
   */
  @NonNull
  public final FloatingActionButton next;

  @NonNull
  public final FloatingActionButton prev;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TabLayout tabs;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Nested binding around the spinner child view rather than the view itself.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentBibleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bibleIndex, @NonNull TextView content,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton next,
      @NonNull FloatingActionButton prev, @NonNull NestedScrollView scroll,
      @NonNull TabLayout tabs, @NonNull RelativeLayout topView, @NonNull ViewPager2 viewpager,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bibleIndex = bibleIndex;
    this.content = content;
    this.coordinatorLayout = coordinatorLayout;
    this.next = next;
    this.prev = prev;
    this.scroll = scroll;
    this.tabs = tabs;
    this.topView = topView;
    this.viewpager = viewpager;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching, when requested, is done by the addView below, so bind
    // always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_bible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup so that, on break, it names the missing view.
    missingId: {
      id = R.id.bibleIndex;
      LinearLayout bibleIndex = ViewBindings.findChildViewById(rootView, id);
      if (bibleIndex == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.next;
      FloatingActionButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      FloatingActionButton prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.scroll;
      // A mismatched view class under this id throws ClassCastException on assignment rather than
      // breaking.
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Taken from the root with an unchecked cast instead of a lookup, so it can never be
      // reported missing.
      RelativeLayout topView = (RelativeLayout) rootView;

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // The spinner child is bound only after every other view was found.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      return new FragmentBibleBinding((RelativeLayout) rootView, bibleIndex, content,
          coordinatorLayout, next, prev, scroll, tabs, topView, viewpager,
          binding_waitSpinnerProgressBar);
    }
    // Example: if tabs is absent, id stays R.id.tabs, so topView, viewpager and the spinner are
    // never checked, and the message names tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
