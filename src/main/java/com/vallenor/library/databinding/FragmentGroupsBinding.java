/*
 * Binds the fragment_groups layout, a RelativeLayout root holding a fragment container, a
 * ViewPager2 and a TabLayout, to typed fields. inflate creates the layout and hands the root to
 * bind. bind finds the three children by id, in order, and either builds the instance or throws
 * with the name of the first missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentGroupsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only a reference to the container view; nothing here places a fragment inside it.
   */
  @NonNull
  public final FragmentContainerView noLogedIn;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentGroupsBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView noLogedIn, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.noLogedIn = noLogedIn;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root; the parent, if given,
    // only supplies layout params, and when attaching it must be non-null.
    View root = inflater.inflate(R.layout.fragment_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The first failed lookup breaks out with id unchanged. For example, with both pager and
    // tab_layout absent, pager is the one reported.
    missingId: {
      id = R.id.no_loged_in;
      FragmentContainerView noLogedIn = ViewBindings.findChildViewById(rootView, id);
      if (noLogedIn == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a RelativeLayout.
      return new FragmentGroupsBinding((RelativeLayout) rootView, noLogedIn, pager, tabLayout);
    }
    // Converts the failing integer id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
