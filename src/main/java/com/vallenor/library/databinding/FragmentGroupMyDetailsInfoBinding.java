/*
 * Binds the views of the fragment_group_my_details_info layout to typed final fields so callers
 * can reach them without their own lookups. Both inflate overloads inflate the layout without
 * attaching it, optionally add it to the given parent, and then pass the root to bind, which is
 * the only place the views are looked up. bind searches for 35 required ids in a fixed order, and
 * the first one that cannot be found stops the search and raises a NullPointerException naming
 * that id. An instance exists only when every lookup succeeded, so each field holds a view from
 * the same inflated tree.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds references only: it sets no text, listeners or adapters, so all behavior belongs to
 * whatever code owns the binding.
 */
public final class FragmentGroupMyDetailsInfoBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which is typed as RelativeLayout because bind
   * casts the root to that class before construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView defaultLabel;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView descriptionCard;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextInputLayout editDescription;

  @NonNull
  public final TextInputLayout editMeetingInfoDay;

  @NonNull
  public final TextInputLayout editMeetingInfoFrequency;

  @NonNull
  public final MaterialButton editMeetingInfoTime;

  @NonNull
  public final TextInputLayout editName;

  /**
   * No adapter or layout manager is set here, so the caller must supply both before the list can
   * lay out any rows.
   */
  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final CardView headerImageCard;

  @NonNull
  public final ImageView headerImageGradient;

  @NonNull
  public final ImageView headerImagePreview;

  @NonNull
  public final MaterialCardView headerImagePreviewCard;

  @NonNull
  public final MaterialButton headerImageRemoveButton;

  @NonNull
  public final MaterialButton headerImageSelectButton;

  @NonNull
  public final TextView headerImageTitle;

  @NonNull
  public final CardView leadersCard;

  @NonNull
  public final MaterialButton leaveButton;

  @NonNull
  public final CardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  /**
   * Typed only as View, so only View members are reachable without a cast.
   */
  @NonNull
  public final View meetingInfoCenter;

  @NonNull
  public final TextView meetingInfoTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final CardView nameCard;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final CardView privateCard;

  @NonNull
  public final TextView privateDescription;

  @NonNull
  public final SwitchMaterial privateSwitch;

  @NonNull
  public final LinearLayout privateSwitchContainer;

  @NonNull
  public final TextView privateTitle;

  @NonNull
  public final ImageView rectangleBackground;

  @NonNull
  public final ImageView rectangleShadow;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * No refresh listener is attached here, so the owner must set one and stop the refresh indicator
   * itself.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentGroupMyDetailsInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView defaultLabel, @NonNull TextView description,
      @NonNull CardView descriptionCard, @NonNull TextView editButton,
      @NonNull TextInputLayout editDescription, @NonNull TextInputLayout editMeetingInfoDay,
      @NonNull TextInputLayout editMeetingInfoFrequency, @NonNull MaterialButton editMeetingInfoTime,
      @NonNull TextInputLayout editName, @NonNull RecyclerView groupLeaders,
      @NonNull CardView headerImageCard, @NonNull ImageView headerImageGradient,
      @NonNull ImageView headerImagePreview, @NonNull MaterialCardView headerImagePreviewCard,
      @NonNull MaterialButton headerImageRemoveButton, @NonNull MaterialButton headerImageSelectButton,
      @NonNull TextView headerImageTitle, @NonNull CardView leadersCard,
      @NonNull MaterialButton leaveButton, @NonNull CardView meetingCard,
      @NonNull TextView meetingInfo, @NonNull View meetingInfoCenter,
      @NonNull TextView meetingInfoTitle, @NonNull TextView name, @NonNull CardView nameCard,
      @NonNull TextView nameTitle, @NonNull CardView privateCard,
      @NonNull TextView privateDescription, @NonNull SwitchMaterial privateSwitch,
      @NonNull LinearLayout privateSwitchContainer, @NonNull TextView privateTitle,
      @NonNull ImageView rectangleBackground, @NonNull ImageView rectangleShadow,
      @NonNull MaterialButton saveButton, @NonNull SwipeRefreshLayout swipeRefresh) {
    // Every field is final and assigned once, so a binding always refers to the tree it was built
    // from, and inflating the layout again needs a new binding.
    this.rootView = rootView;
    this.defaultLabel = defaultLabel;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.editButton = editButton;
    this.editDescription = editDescription;
    this.editMeetingInfoDay = editMeetingInfoDay;
    this.editMeetingInfoFrequency = editMeetingInfoFrequency;
    this.editMeetingInfoTime = editMeetingInfoTime;
    this.editName = editName;
    this.groupLeaders = groupLeaders;
    this.headerImageCard = headerImageCard;
    this.headerImageGradient = headerImageGradient;
    this.headerImagePreview = headerImagePreview;
    this.headerImagePreviewCard = headerImagePreviewCard;
    this.headerImageRemoveButton = headerImageRemoveButton;
    this.headerImageSelectButton = headerImageSelectButton;
    this.headerImageTitle = headerImageTitle;
    this.leadersCard = leadersCard;
    this.leaveButton = leaveButton;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.meetingInfoCenter = meetingInfoCenter;
    this.meetingInfoTitle = meetingInfoTitle;
    this.name = name;
    this.nameCard = nameCard;
    this.nameTitle = nameTitle;
    this.privateCard = privateCard;
    this.privateDescription = privateDescription;
    this.privateSwitch = privateSwitch;
    this.privateSwitchContainer = privateSwitchContainer;
    this.privateTitle = privateTitle;
    this.rectangleBackground = rectangleBackground;
    this.rectangleShadow = rectangleShadow;
    this.saveButton = saveButton;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, so callers can use
   * RelativeLayout members without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the layout parameters on the root's XML are not resolved against any
   * container and the view comes back detached.
   */
  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false here means the null parent is never used by the attach step in the other
    // overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here even when attachToParent is true: the parent only supplies
    // matching layout parameters, while attaching through inflate would return the parent instead
    // of the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_group_my_details_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because the view is added to
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a view tree inflated elsewhere, provided its root is a RelativeLayout
   * and it contains every required id.
   */
  @NonNull
  public static FragmentGroupMyDetailsInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the id whose lookup failed.
    missingId: {
      id = R.id.default_label;
      // Lookups run in field order and only the first missing view is reported: if default_label
      // and description are found but description_card is not, id equals R.id.description_card at
      // the break, and later ids are never checked.
      TextView defaultLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultLabel == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_card;
      CardView descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_description;
      TextInputLayout editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_day;
      TextInputLayout editMeetingInfoDay = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoDay == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_frequency;
      TextInputLayout editMeetingInfoFrequency = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoFrequency == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_time;
      MaterialButton editMeetingInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoTime == null) {
        break missingId;
      }

      id = R.id.edit_name;
      TextInputLayout editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.group_leaders;
      RecyclerView groupLeaders = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaders == null) {
        break missingId;
      }

      id = R.id.header_image_card;
      CardView headerImageCard = ViewBindings.findChildViewById(rootView, id);
      if (headerImageCard == null) {
        break missingId;
      }

      id = R.id.header_image_gradient;
      ImageView headerImageGradient = ViewBindings.findChildViewById(rootView, id);
      if (headerImageGradient == null) {
        break missingId;
      }

      id = R.id.header_image_preview;
      ImageView headerImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (headerImagePreview == null) {
        break missingId;
      }

      id = R.id.header_image_preview_card;
      MaterialCardView headerImagePreviewCard = ViewBindings.findChildViewById(rootView, id);
      if (headerImagePreviewCard == null) {
        break missingId;
      }

      id = R.id.header_image_remove_button;
      MaterialButton headerImageRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (headerImageRemoveButton == null) {
        break missingId;
      }

      id = R.id.header_image_select_button;
      MaterialButton headerImageSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (headerImageSelectButton == null) {
        break missingId;
      }

      id = R.id.header_image_title;
      TextView headerImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerImageTitle == null) {
        break missingId;
      }

      id = R.id.leaders_card;
      CardView leadersCard = ViewBindings.findChildViewById(rootView, id);
      if (leadersCard == null) {
        break missingId;
      }

      id = R.id.leave_button;
      MaterialButton leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.meeting_card;
      CardView meetingCard = ViewBindings.findChildViewById(rootView, id);
      if (meetingCard == null) {
        break missingId;
      }

      id = R.id.meeting_info;
      TextView meetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfo == null) {
        break missingId;
      }

      id = R.id.meeting_info_center;
      // Declared as plain View, so a view of any class under this id is accepted.
      View meetingInfoCenter = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoCenter == null) {
        break missingId;
      }

      id = R.id.meeting_info_title;
      TextView meetingInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_card;
      CardView nameCard = ViewBindings.findChildViewById(rootView, id);
      if (nameCard == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.private_card;
      CardView privateCard = ViewBindings.findChildViewById(rootView, id);
      if (privateCard == null) {
        break missingId;
      }

      id = R.id.private_description;
      TextView privateDescription = ViewBindings.findChildViewById(rootView, id);
      if (privateDescription == null) {
        break missingId;
      }

      id = R.id.private_switch;
      // Only null is checked, so a view of another class under this id fails on this assignment
      // with a ClassCastException instead of the missing-view error.
      SwitchMaterial privateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitch == null) {
        break missingId;
      }

      id = R.id.private_switch_container;
      LinearLayout privateSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitchContainer == null) {
        break missingId;
      }

      id = R.id.private_title;
      TextView privateTitle = ViewBindings.findChildViewById(rootView, id);
      if (privateTitle == null) {
        break missingId;
      }

      id = R.id.rectangle_background;
      ImageView rectangleBackground = ViewBindings.findChildViewById(rootView, id);
      if (rectangleBackground == null) {
        break missingId;
      }

      id = R.id.rectangle_shadow;
      ImageView rectangleShadow = ViewBindings.findChildViewById(rootView, id);
      if (rectangleShadow == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // Last lookup; reaching the return below means all 35 required views were found.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a different root class raises a
      // ClassCastException only now, after every child lookup has passed.
      return new FragmentGroupMyDetailsInfoBinding((RelativeLayout) rootView, defaultLabel,
          description, descriptionCard, editButton, editDescription, editMeetingInfoDay,
          editMeetingInfoFrequency, editMeetingInfoTime, editName, groupLeaders, headerImageCard,
          headerImageGradient, headerImagePreview, headerImagePreviewCard, headerImageRemoveButton,
          headerImageSelectButton, headerImageTitle, leadersCard, leaveButton, meetingCard,
          meetingInfo, meetingInfoCenter, meetingInfoTitle, name, nameCard, nameTitle, privateCard,
          privateDescription, privateSwitch, privateSwitchContainer, privateTitle,
          rectangleBackground, rectangleShadow, saveButton, swipeRefresh);
    }
    // getResourceName returns the full "package:type/entry" form, so the message shows the id's
    // name instead of its raw integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned, so a layout that loses or renames any of these ids
    // fails at bind time, not later when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
