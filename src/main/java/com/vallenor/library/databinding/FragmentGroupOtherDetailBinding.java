/*
 * Holds typed references to the views of the fragment_group_other_detail layout, so callers can
 * reach them without their own findViewById calls. Either inflate overload creates the layout and
 * hands the new root to bind. bind finds every required child by id, wraps the included member
 * list in that layout's own binding, and passes everything to the private constructor. All fields
 * are final and set once at construction. If any required view is absent, bind throws instead of
 * returning a partly filled binding.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

public final class FragmentGroupOtherDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; topView refers to this same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View avatarsSepartor;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView descriptionCard;

  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final CardView leadersCard;

  @NonNull
  public final CardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  @NonNull
  public final TextView membersCount;

  /**
   * Binding for the included member list rather than a plain View, so that layout's children are
   * reached through this object.
   */
  @NonNull
  public final IncludeGroupListMemberListBinding membersList;

  @NonNull
  public final TextView membersMore;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * This is the root itself cast to CoordinatorLayout, not a separate child found by id, so it can
   * never be reported as missing.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private FragmentGroupOtherDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View avatarsSepartor, @NonNull ImageView banner,
      @NonNull NestedScrollView contentScroll, @NonNull TextView description,
      @NonNull CardView descriptionCard, @NonNull RecyclerView groupLeaders,
      @NonNull AppBarLayout header, @NonNull MaterialButton joinButton,
      @NonNull CardView leadersCard, @NonNull CardView meetingCard, @NonNull TextView meetingInfo,
      @NonNull TextView membersCount, @NonNull IncludeGroupListMemberListBinding membersList,
      @NonNull TextView membersMore, @NonNull TextView privateGroup,
      @NonNull ImageView privateGroupLock, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull CoordinatorLayout topView, @NonNull ImageView veil) {
    this.rootView = rootView;
    this.avatarsSepartor = avatarsSepartor;
    this.banner = banner;
    this.contentScroll = contentScroll;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.groupLeaders = groupLeaders;
    this.header = header;
    this.joinButton = joinButton;
    this.leadersCard = leadersCard;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.membersCount = membersCount;
    this.membersList = membersList;
    this.membersMore = membersMore;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
    this.veil = veil;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static FragmentGroupOtherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupOtherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching is
    // done by hand afterwards so that bind receives the layout's own root; inflating with true
    // would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_group_other_detail, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required children in a fixed order, and id always holds the id currently being
   * checked. On the first null result the labelled block is left with that id still set, and it is
   * turned into a name for the exception. For example, if both banner and veil are absent, the
   * message names banner, because banner is checked first.
   */
  @NonNull
  public static FragmentGroupOtherDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any break out of this block means a lookup returned null; leaving it normally is impossible
    // because the block ends in a return.
    missingId: {
      id = R.id.avatars_separtor;
      View avatarsSepartor = ViewBindings.findChildViewById(rootView, id);
      if (avatarsSepartor == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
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

      id = R.id.group_leaders;
      RecyclerView groupLeaders = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaders == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.join_button;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.leaders_card;
      CardView leadersCard = ViewBindings.findChildViewById(rootView, id);
      if (leadersCard == null) {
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

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // The view found under members_list is wrapped in the included layout's binding, so the
      // field exposes that layout's children rather than the bare container.
      IncludeGroupListMemberListBinding binding_membersList = IncludeGroupListMemberListBinding.bind(membersList);

      id = R.id.members_more;
      TextView membersMore = ViewBindings.findChildViewById(rootView, id);
      if (membersMore == null) {
        break missingId;
      }

      id = R.id.private_group;
      TextView privateGroup = ViewBindings.findChildViewById(rootView, id);
      if (privateGroup == null) {
        break missingId;
      }

      id = R.id.private_group_lock;
      ImageView privateGroupLock = ViewBindings.findChildViewById(rootView, id);
      if (privateGroupLock == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // This is a cast, not a lookup. A root that is not a CoordinatorLayout fails here with
      // ClassCastException, before veil is checked.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and topView end up as the same object.
      return new FragmentGroupOtherDetailBinding((CoordinatorLayout) rootView, avatarsSepartor,
          banner, contentScroll, description, descriptionCard, groupLeaders, header, joinButton,
          leadersCard, meetingCard, meetingInfo, membersCount, binding_membersList, membersMore,
          privateGroup, privateGroupLock, swipeRefresh, toolbar, toolbarLayout, topView, veil);
    }
    // Reached only through a break. getResourceName turns the integer id into its
    // package:type/entry form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces at bind time as a NullPointerException, rather than as a null
    // field that fails later when used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
