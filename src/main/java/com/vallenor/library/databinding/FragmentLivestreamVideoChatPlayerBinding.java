/*
 * Binds R.layout.fragment_livestream_video_chat_player to thirteen typed view fields under a
 * RelativeLayout root. The inflate overloads inflate that layout and end in bind, and a caller may
 * also call bind on an existing root. bind resolves each child id in the order the fields are
 * declared, and it builds the binding only after all thirteen are found. The first missing id
 * aborts with an exception, so a caller holding an instance can use every field without null
 * checks.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLivestreamVideoChatPlayerBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a RelativeLayout rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView churchName;

  /**
   * A Guideline is a ConstraintLayout helper that draws nothing. Its id is still required, so a
   * layout without it fails in bind like any other view.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messagesPanel;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView veil;

  @NonNull
  public final ConstraintLayout video;

  @NonNull
  public final TextView videoCountDown;

  @NonNull
  public final ImageView videoCountDownChurchLogo;

  @NonNull
  public final TextView videoCountDownMessage;

  @NonNull
  public final ConstraintLayout videoMessagesPanel;

  /**
   * This binding only holds the reference to this fragment container. It does not add or manage
   * any fragment inside it.
   */
  @NonNull
  public final FragmentContainerView videoPanel;

  /**
   * Private, so the only way to build an instance is through bind once every lookup has passed.
   */
  private FragmentLivestreamVideoChatPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView churchName, @NonNull Guideline guideline, @NonNull TextView message,
      @NonNull LinearLayout messagesPanel, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout,
      @NonNull ImageView veil, @NonNull ConstraintLayout video, @NonNull TextView videoCountDown,
      @NonNull ImageView videoCountDownChurchLogo, @NonNull TextView videoCountDownMessage,
      @NonNull ConstraintLayout videoMessagesPanel, @NonNull FragmentContainerView videoPanel) {
    this.rootView = rootView;
    this.churchName = churchName;
    this.guideline = guideline;
    this.message = message;
    this.messagesPanel = messagesPanel;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.veil = veil;
    this.video = video;
    this.videoCountDown = videoCountDown;
    this.videoCountDownChurchLogo = videoCountDownChurchLogo;
    this.videoCountDownMessage = videoCountDownMessage;
    this.videoMessagesPanel = videoMessagesPanel;
    this.videoPanel = videoPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and its layout_* attributes have no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams, and attaching is always false in this call. The
    // addView below does the attaching, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_livestream_video_chat_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids keep the layout's spelling, such as churchName here and tab_layout further down, while
      // the fields use camelCase throughout. Assigning id before each lookup lets a break carry
      // the failing id out of the block.
      id = R.id.churchName;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messagesPanel;
      LinearLayout messagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (messagesPanel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // This is the one snake_case id in this layout. Its field is still named tabLayout.
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      id = R.id.video;
      ConstraintLayout video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoCountDown;
      TextView videoCountDown = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDown == null) {
        break missingId;
      }

      id = R.id.videoCountDownChurchLogo;
      ImageView videoCountDownChurchLogo = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownChurchLogo == null) {
        break missingId;
      }

      id = R.id.videoCountDownMessage;
      TextView videoCountDownMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownMessage == null) {
        break missingId;
      }

      id = R.id.videoMessagesPanel;
      ConstraintLayout videoMessagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoMessagesPanel == null) {
        break missingId;
      }

      id = R.id.videoPanel;
      FragmentContainerView videoPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoPanel == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null. The cast assumes the root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new FragmentLivestreamVideoChatPlayerBinding((RelativeLayout) rootView, churchName,
          guideline, message, messagesPanel, pager, tabLayout, veil, video, videoCountDown,
          videoCountDownChurchLogo, videoCountDownMessage, videoMessagesPanel, videoPanel);
    }
    // Only a break leads here. For example, if the first twelve views are found and videoPanel is
    // not, id holds R.id.videoPanel, and the exception message ends with that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
