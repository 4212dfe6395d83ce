/*
 * Gives typed access to the views of R.layout.fragment_user_profile. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up each required child by id in a fixed
 * order and stops at the first absent one, throwing an error that names it. Otherwise it hands all
 * the views to the private constructor. The resulting object holds only final references: getRoot
 * returns the top-level ConstraintLayout for the caller to display, and the public fields reach
 * the children without repeated lookups.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentUserProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView churchName;

  /**
   * Guidelines are looked up like any other view, so removing one from the layout makes bind fail
   * even though it only acts as a constraint anchor.
   */
  @NonNull
  public final Guideline dividersVertGuideline;

  @NonNull
  public final MaterialButton givingHistoryButton;

  @NonNull
  public final MaterialButton helpSupportButton;

  @NonNull
  public final MaterialButton myDetailsButton;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final FloatingActionButton profileImageControl;

  @NonNull
  public final MaterialCardView quickGiveButton;

  @NonNull
  public final TextView quickGiveButtonAmount;

  @NonNull
  public final TextView quickGiveButtonAmountCentered;

  @NonNull
  public final TextView quickGiveButtonFund;

  @NonNull
  public final Guideline quickGiveButtonHorizGuideline;

  @NonNull
  public final TextView quickGiveButtonTitle;

  @NonNull
  public final TextView quickGiveButtonTitleCentered;

  @NonNull
  public final TextView quickGiveButtonVisa;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView userName;

  /**
   * Typed as plain View, so any view class may carry this id without breaking the assignment in
   * bind.
   */
  @NonNull
  public final View vertSep;

  /**
   * Private and unchecked: bind is the only caller and supplies the root plus nineteen children,
   * each already verified to be non-null.
   */
  private FragmentUserProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView churchName,
      @NonNull Guideline dividersVertGuideline, @NonNull MaterialButton givingHistoryButton,
      @NonNull MaterialButton helpSupportButton, @NonNull MaterialButton myDetailsButton,
      @NonNull ImageView profileImage, @NonNull FloatingActionButton profileImageControl,
      @NonNull MaterialCardView quickGiveButton, @NonNull TextView quickGiveButtonAmount,
      @NonNull TextView quickGiveButtonAmountCentered, @NonNull TextView quickGiveButtonFund,
      @NonNull Guideline quickGiveButtonHorizGuideline, @NonNull TextView quickGiveButtonTitle,
      @NonNull TextView quickGiveButtonTitleCentered, @NonNull TextView quickGiveButtonVisa,
      @NonNull Toolbar toolbar, @NonNull TextView userName, @NonNull View vertSep) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.churchName = churchName;
    this.dividersVertGuideline = dividersVertGuideline;
    this.givingHistoryButton = givingHistoryButton;
    this.helpSupportButton = helpSupportButton;
    this.myDetailsButton = myDetailsButton;
    this.profileImage = profileImage;
    this.profileImageControl = profileImageControl;
    this.quickGiveButton = quickGiveButton;
    this.quickGiveButtonAmount = quickGiveButtonAmount;
    this.quickGiveButtonAmountCentered = quickGiveButtonAmountCentered;
    this.quickGiveButtonFund = quickGiveButtonFund;
    this.quickGiveButtonHorizGuideline = quickGiveButtonHorizGuideline;
    this.quickGiveButtonTitle = quickGiveButtonTitle;
    this.quickGiveButtonTitleCentered = quickGiveButtonTitleCentered;
    this.quickGiveButtonVisa = quickGiveButtonVisa;
    this.toolbar = toolbar;
    this.userName = userName;
    this.vertSep = vertSep;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to build
    // LayoutParams from; use the three-argument form when the target container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so root is the inflated view itself and not the parent
    // that inflate returns when attaching; parent, if given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, because addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child is reported only after the view has already
    // joined the parent's hierarchy.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere; rootView must be a ConstraintLayout or the final
   * cast throws ClassCastException.
   */
  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Each failed check jumps past the block with id still holding the id just tried; only the
    // path where every view is found returns from inside the block.
    missingId: {
      id = R.id.app_bar;
      // The generic result is cast on assignment, so a view of another class under this id throws
      // ClassCastException instead of yielding null.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.church_name;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.dividers_vert_guideline;
      Guideline dividersVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (dividersVertGuideline == null) {
        break missingId;
      }

      id = R.id.giving_history_button;
      MaterialButton givingHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryButton == null) {
        break missingId;
      }

      id = R.id.help_support_button;
      MaterialButton helpSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (helpSupportButton == null) {
        break missingId;
      }

      id = R.id.my_details_button;
      MaterialButton myDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (myDetailsButton == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_control;
      FloatingActionButton profileImageControl = ViewBindings.findChildViewById(rootView, id);
      if (profileImageControl == null) {
        break missingId;
      }

      // Views nested inside this card are still looked up from rootView, so each id must be unique
      // across the whole layout for the lookup to hit the intended view.
      id = R.id.quick_give_button;
      MaterialCardView quickGiveButton = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButton == null) {
        break missingId;
      }

      id = R.id.quick_give_button_amount;
      TextView quickGiveButtonAmount = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonAmount == null) {
        break missingId;
      }

      id = R.id.quick_give_button_amount_centered;
      TextView quickGiveButtonAmountCentered = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonAmountCentered == null) {
        break missingId;
      }

      id = R.id.quick_give_button_fund;
      TextView quickGiveButtonFund = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonFund == null) {
        break missingId;
      }

      id = R.id.quick_give_button_horiz_guideline;
      Guideline quickGiveButtonHorizGuideline = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonHorizGuideline == null) {
        break missingId;
      }

      id = R.id.quick_give_button_title;
      TextView quickGiveButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonTitle == null) {
        break missingId;
      }

      id = R.id.quick_give_button_title_centered;
      TextView quickGiveButtonTitleCentered = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonTitleCentered == null) {
        break missingId;
      }

      id = R.id.quick_give_button_visa;
      TextView quickGiveButtonVisa = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonVisa == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vert_sep;
      View vertSep = ViewBindings.findChildViewById(rootView, id);
      if (vertSep == null) {
        break missingId;
      }

      // Reached only if all nineteen lookups succeeded; the ConstraintLayout cast here is not
      // reported through the missing-id path.
      return new FragmentUserProfileBinding((ConstraintLayout) rootView, appBar, churchName,
          dividersVertGuideline, givingHistoryButton, helpSupportButton, myDetailsButton,
          profileImage, profileImageControl, quickGiveButton, quickGiveButtonAmount,
          quickGiveButtonAmountCentered, quickGiveButtonFund, quickGiveButtonHorizGuideline,
          quickGiveButtonTitle, quickGiveButtonTitleCentered, quickGiveButtonVisa, toolbar,
          userName, vertSep);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // When several views are absent, the order of the checks above decides which one is reported:
    // the first missing one in that order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
