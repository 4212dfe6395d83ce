/*
 * Binds the church drawer menu layout: a CoordinatorLayout root holding a drawer layout with a
 * left drawer pager, a content fragment container and a bottom navigation menu. It also holds
 * splash images, a wait spinner, and two included layouts for authentication and a church message.
 * bind looks up eleven children by id in a fixed order and stops at the first missing one,
 * throwing with its name. The two included layouts are wrapped in their own bindings as soon as
 * they are found. inflate builds the tree and passes it to bind, so both paths yield the same
 * checked binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityChurchDrawerMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Binding for the included authentication bottom sheet, built by its own bind from the view
   * found under that include's id.
   */
  @NonNull
  public final BottomSheetAuthenticationBinding bottomSheetAuthentication;

  @NonNull
  public final IncludeChurchMessageBinding churchMessageContainer;

  @NonNull
  public final FragmentContainerView contentFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout leftDrawer;

  @NonNull
  public final ViewPager2 leftDrawerPager;

  @NonNull
  public final BottomNavigationView menu;

  @NonNull
  public final ImageView splashBg;

  @NonNull
  public final ImageView splashLogo;

  /**
   * The spinner container and its ProgressBar are bound as separate fields; both must exist for
   * bind to succeed.
   */
  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private ActivityChurchDrawerMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetAuthenticationBinding bottomSheetAuthentication,
      @NonNull IncludeChurchMessageBinding churchMessageContainer,
      @NonNull FragmentContainerView contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout leftDrawer, @NonNull ViewPager2 leftDrawerPager,
      @NonNull BottomNavigationView menu, @NonNull ImageView splashBg,
      @NonNull ImageView splashLogo, @NonNull RelativeLayout waitSpinner,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.churchMessageContainer = churchMessageContainer;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerPager = leftDrawerPager;
    this.menu = menu;
    this.splashBg = splashBg;
    this.splashLogo = splashLogo;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout params apply; a true attachToParent needs
    // a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_church_drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before searching, so after a break id names the view that was not
    // found; the return is reached only when all eleven exist.
    missingId: {
      id = R.id.bottom_sheet_authentication;
      View bottomSheetAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAuthentication == null) {
        break missingId;
      }
      // The found include root is handed to BottomSheetAuthenticationBinding.bind, so the field
      // holds that binding rather than the raw view.
      BottomSheetAuthenticationBinding binding_bottomSheetAuthentication = BottomSheetAuthenticationBinding.bind(bottomSheetAuthentication);

      id = R.id.church_message_container;
      View churchMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (churchMessageContainer == null) {
        break missingId;
      }
      IncludeChurchMessageBinding binding_churchMessageContainer = IncludeChurchMessageBinding.bind(churchMessageContainer);

      id = R.id.content_frame;
      FragmentContainerView contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // Searched among all views below the root, so nesting drawer_layout inside other views does
      // not affect the lookup.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      FrameLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.left_drawer_pager;
      ViewPager2 leftDrawerPager = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerPager == null) {
        break missingId;
      }

      id = R.id.menu;
      BottomNavigationView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.splash_bg;
      ImageView splashBg = ViewBindings.findChildViewById(rootView, id);
      if (splashBg == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      // Last check: in a layout lacking only this bar, every earlier lookup succeeds and the
      // exception names waitSpinnerProgressBar.
      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // The root view must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityChurchDrawerMenuBinding((CoordinatorLayout) rootView,
          binding_bottomSheetAuthentication, binding_churchMessageContainer, contentFrame,
          drawerLayout, leftDrawer, leftDrawerPager, menu, splashBg, splashLogo, waitSpinner,
          waitSpinnerProgressBar);
    }
    // getResourceName yields the package:type/entry form, for example com.vallenor.library:id/menu
    // when the bottom menu is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
