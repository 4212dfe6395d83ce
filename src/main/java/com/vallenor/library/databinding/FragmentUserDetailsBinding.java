/*
 * Binds the fragment_user_details layout: it inflates the layout, or takes a root that is already
 * inflated, and stores a typed reference to each required view in a public final field. Both
 * inflate methods end in bind, which is the one place where views are resolved. Three fields are
 * nested bindings, built by passing the found child view to that class's own bind. An instance
 * exists only if every required view was found, because bind throws before the constructor runs.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Once built it does not change: every field is final and is set once by the private constructor,
 * and only bind calls that constructor.
 */
public final class FragmentUserDetailsBinding implements ViewBinding {
  /**
   * This is the layout's top-level view, and it is the same object as infoPanel because bind
   * passes the root for both.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A nested binding over the church_info_card view, whose bind casts that view to
   * MaterialCardView and requires the campus and services text views inside it.
   */
  @NonNull
  public final FragmentUserDetailsChurchInfoBinding churchInfoCard;

  @NonNull
  public final MaterialButton churchInfoEditButton;

  @NonNull
  public final TextView churchInfoLabel;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final NestedScrollView contentScroll;

  /**
   * A nested binding over the core_info view, whose bind casts it to LinearLayout and requires
   * eight email and phone views inside it.
   */
  @NonNull
  public final FragmentUserDetailsCoreInfoBinding coreInfo;

  @NonNull
  public final MaterialButton coreInfoEditButton;

  @NonNull
  public final TextView coreInfoLabel;

  @NonNull
  public final MaterialButton deleteUserAccountButton;

  /**
   * This is not a separate child: bind assigns the root itself here, so this field and getRoot()
   * return the same MotionLayout.
   */
  @NonNull
  public final MotionLayout infoPanel;

  @NonNull
  public final AppCompatEditText lastnameEdit;

  @NonNull
  public final FragmentUserDetailsPersonalInfoBinding personalInfo;

  @NonNull
  public final MaterialButton personalInfoEditButton;

  @NonNull
  public final TextView personalInfoLabel;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final FloatingActionButton profileImageControl;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatEditText userFirstnameEdit;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userNameEdit;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private FragmentUserDetailsBinding(@NonNull MotionLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FragmentUserDetailsChurchInfoBinding churchInfoCard,
      @NonNull MaterialButton churchInfoEditButton, @NonNull TextView churchInfoLabel,
      @NonNull TextView churchName, @NonNull NestedScrollView contentScroll,
      @NonNull FragmentUserDetailsCoreInfoBinding coreInfo,
      @NonNull MaterialButton coreInfoEditButton, @NonNull TextView coreInfoLabel,
      @NonNull MaterialButton deleteUserAccountButton, @NonNull MotionLayout infoPanel,
      @NonNull AppCompatEditText lastnameEdit,
      @NonNull FragmentUserDetailsPersonalInfoBinding personalInfo,
      @NonNull MaterialButton personalInfoEditButton, @NonNull TextView personalInfoLabel,
      @NonNull ImageView profileImage, @NonNull FloatingActionButton profileImageControl,
      @NonNull Toolbar toolbar, @NonNull AppCompatEditText userFirstnameEdit,
      @NonNull TextView userName, @NonNull LinearLayout userNameEdit) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.churchInfoCard = churchInfoCard;
    this.churchInfoEditButton = churchInfoEditButton;
    this.churchInfoLabel = churchInfoLabel;
    this.churchName = churchName;
    this.contentScroll = contentScroll;
    this.coreInfo = coreInfo;
    this.coreInfoEditButton = coreInfoEditButton;
    this.coreInfoLabel = coreInfoLabel;
    this.deleteUserAccountButton = deleteUserAccountButton;
    this.infoPanel = infoPanel;
    this.lastnameEdit = lastnameEdit;
    this.personalInfo = personalInfo;
    this.personalInfoEditButton = personalInfoEditButton;
    this.personalInfoLabel = personalInfoLabel;
    this.profileImage = profileImage;
    this.profileImageControl = profileImageControl;
    this.toolbar = toolbar;
    this.userFirstnameEdit = userFirstnameEdit;
    this.userName = userName;
    this.userNameEdit = userNameEdit;
  }

  /**
   * Narrows the ViewBinding return type to MotionLayout, so callers can use the motion API without
   * a cast.
   */
  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for, so the
    // root's layout_ attributes are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so inflate returns the layout's own root
    // rather than the parent, which is what bind needs. The parent is still passed so that the
    // root gets layout parameters that suit it.
    View root = inflater.inflate(R.layout.fragment_user_details, parent, false);
    // When the flag is true the parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its id in id before the lookup, then breaks out of the labelled block if the
   * lookup returns null. The code after the block therefore knows which view was missing, and
   * because checks run in field order, only the first absent view is reported.
   */
  @NonNull
  public static FragmentUserDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.app_bar;
      // findChildViewById is generic, so its result is cast to AppBarLayout on assignment. A view
      // of another class under this id throws ClassCastException rather than reaching the null
      // check.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.church_info_card;
      View churchInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoCard == null) {
        break missingId;
      }
      // The nested bind checks the card's own children and may throw with one of their ids
      // instead.
      FragmentUserDetailsChurchInfoBinding binding_churchInfoCard = FragmentUserDetailsChurchInfoBinding.bind(churchInfoCard);

      id = R.id.church_info_edit_button;
      MaterialButton churchInfoEditButton = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoEditButton == null) {
        break missingId;
      }

      id = R.id.church_info_label;
      TextView churchInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoLabel == null) {
        break missingId;
      }

      id = R.id.church_name;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.core_info;
      View coreInfo = ViewBindings.findChildViewById(rootView, id);
      if (coreInfo == null) {
        break missingId;
      }
      FragmentUserDetailsCoreInfoBinding binding_coreInfo = FragmentUserDetailsCoreInfoBinding.bind(coreInfo);

      id = R.id.core_info_edit_button;
      MaterialButton coreInfoEditButton = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEditButton == null) {
        break missingId;
      }

      id = R.id.core_info_label;
      TextView coreInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoLabel == null) {
        break missingId;
      }

      id = R.id.delete_user_account_button;
      MaterialButton deleteUserAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteUserAccountButton == null) {
        break missingId;
      }

      // There is no lookup or null check for this one. The cast here, and the one in the return
      // below, throws ClassCastException if the layout's top view is not a MotionLayout.
      MotionLayout infoPanel = (MotionLayout) rootView;

      id = R.id.lastname_edit;
      AppCompatEditText lastnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lastnameEdit == null) {
        break missingId;
      }

      id = R.id.personal_info;
      View personalInfo = ViewBindings.findChildViewById(rootView, id);
      if (personalInfo == null) {
        break missingId;
      }
      FragmentUserDetailsPersonalInfoBinding binding_personalInfo = FragmentUserDetailsPersonalInfoBinding.bind(personalInfo);

      id = R.id.personal_info_edit_button;
      MaterialButton personalInfoEditButton = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoEditButton == null) {
        break missingId;
      }

      id = R.id.personal_info_label;
      TextView personalInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoLabel == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_firstname_edit;
      AppCompatEditText userFirstnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userFirstnameEdit == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_name_edit;
      LinearLayout userNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userNameEdit == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, which is what makes the @NonNull
      // fields hold.
      return new FragmentUserDetailsBinding((MotionLayout) rootView, appBar, binding_churchInfoCard,
          churchInfoEditButton, churchInfoLabel, churchName, contentScroll, binding_coreInfo,
          coreInfoEditButton, coreInfoLabel, deleteUserAccountButton, infoPanel, lastnameEdit,
          binding_personalInfo, personalInfoEditButton, personalInfoLabel, profileImage,
          profileImageControl, toolbar, userFirstnameEdit, userName, userNameEdit);
    }
    // Turns the int id into its resource name in package:type/entry form. For example, if the
    // toolbar is the first missing view, the name ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller sees this NullPointerException, and no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
