/*
 * Gives typed access to the alert detail fragment layout, rooted at a RelativeLayout. inflate
 * builds R.layout.fragment_alert_detail and calls bind. bind finds each required child by id in
 * order and throws, naming the first one missing. The banner and wait-spinner children are wrapped
 * in their own nested bindings, so callers reach their inner views through bannerContainer and
 * waitSpinnerProgressBar.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentAlertDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeBannerBinding bannerContainer;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  /**
   * link is typed as a plain Button, so the view with this id must be a Button or a subclass.
   */
  @NonNull
  public final Button link;

  @NonNull
  public final TextView title;

  /**
   * Holds the nested binding, not the raw view; its root is the view found under
   * R.id.waitSpinnerProgressBar.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentAlertDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeBannerBinding bannerContainer, @NonNull ScrollView content,
      @NonNull TextView date, @NonNull TextView description, @NonNull Button link,
      @NonNull TextView title, @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.content = content;
    this.date = date;
    this.description = description;
    this.link = link;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached: parent, if given, only provides layout parameters until the addView
    // below.
    View root = inflater.inflate(R.layout.fragment_alert_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup so the code after the block can report which view was missing.
    missingId: {
      id = R.id.banner_container;
      View bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      IncludeBannerBinding binding_bannerContainer = IncludeBannerBinding.bind(bannerContainer);

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.link;
      Button link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      // Found as a plain View because only its nested binding is kept.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // Bound last, so a missing spinner is reported only after all earlier views were found.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // Casting the root assumes the layout's top element is a RelativeLayout.
      return new FragmentAlertDetailBinding((RelativeLayout) rootView, binding_bannerContainer,
          content, date, description, link, title, binding_waitSpinnerProgressBar);
    }
    // Reached only by a break; the successful path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
