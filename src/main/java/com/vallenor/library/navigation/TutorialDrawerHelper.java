/*
 * Wires the activity's navigation drawer, its toolbar toggle and a ViewPager2 of tutorial cards
 * inside the drawer. Opening locks the drawer open, records the current area index, shows the home
 * area title, hides the content fragment's menu and animates the gap between pages. Closing
 * reverses these steps and rebuilds the pager. setChurch must run before the drawer first opens,
 * because the open callback reads the church and the pager adapter is only created there.
 */
package com.vallenor.library.navigation;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.navigation.tutorialcards.TutorialPagerAdapter;
import com.vallenor.library.util.ThemeHelper;

public class TutorialDrawerHelper {
    private static final String TAG = "TutorialDrawerHelper";
    private static final boolean DEBUG = false;
    public static final int INBOX_ICON_ID = 61912;
    public static final int GIVE_ICON_ID = 61444;
    public static final int SETTINGS_ICON_ID = 61459;
    private static final int CLOSE_DRAWER_ICON_ID = 61453;


    private final ChurchActivity owner;
    private final DrawerLayout mDrawerLayout;
    private final View mDrawer;
    private final ActionBarDrawerToggle mDrawerToggle;
    /**
     * Area index captured when the drawer opens; on close it is compared with the current index to
     * decide whether to restore the title.
     */
    private int mClosedDrawerSelectedArea;
    private Church mChurch;
    private final ViewPager2 mPager;
    private TutorialPagerAdapter mTutorialPagerAdapter;
    private BasicClickTarget closeMenuClickTarget;
    /**
     * Kept in step by the toggle callbacks; back and up handling test this flag rather than asking
     * the layout.
     */
    private boolean isDrawerOpen;
    private final MarginPageTransformer defaultMarginPageTransformer;
    /**
     * The running margin animation, kept so it can be cancelled before a new one starts or when
     * the pager is reset.
     */
    private ValueAnimator tutorialAnimation;

    public TutorialDrawerHelper(@NonNull ChurchActivity activity, @NonNull NavigationManager mNavigationManager) {
        this.owner = activity;

        defaultMarginPageTransformer = new MarginPageTransformer(activity.getResources()
                .getDimensionPixelSize(R.dimen.drawermenu_pageview_padding) * 2);

        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(Color.parseColor("#cc000000"));

        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, activity.getToolbar(), R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                isDrawerOpen = false;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // The area title is restored only when the area index has not changed while the
                // drawer was open; otherwise this callback leaves the title alone.
                if (mClosedDrawerSelectedArea == activity.getCurrentAreaIndex()) {
                    activity.setTitle(activity.getArea());
                }

                Fragment itemFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (itemFragment instanceof AbstractFragment) {
                    itemFragment.setMenuVisibility(true);
                }

                activity.getToolbar().showToolbarTitle();

                resetViewPager();
            }

            public void onDrawerOpened(View view) {
                isDrawerOpen = true;
                mClosedDrawerSelectedArea = activity.getCurrentAreaIndex();
                // Locks the drawer open so a swipe moves the pager instead of closing the drawer;
                // it is unlocked again when the drawer closes.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);

                activity.setTitle(mChurch.getHomeArea().getLongTitle());

                AbstractFragment itemFragment =
                        (AbstractFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (itemFragment != null) {
                    itemFragment.setMenuVisibility(false);
                }

                activity.getToolbar().hideToolbarTitle();

                animateViewPager(true);
            }
        };
        isDrawerOpen = false;
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.setHomeAsUpIndicator(ThemeHelper.getResIdFromAttribute(activity, com.google.android.material.R.attr.homeAsUpIndicator));

        mDrawer = mDrawerLayout.findViewById(R.id.left_drawer);

        // Now do the view pager
        mPager = mDrawer.findViewById(R.id.left_drawer_pager);
        // ViewPager2's first child is its internal RecyclerView; side padding with clipToPadding
        // off lets neighbouring cards show at the edges.
        RecyclerView pagerRecyclerView = (RecyclerView) mPager.getChildAt(0);
        pagerRecyclerView.setClipToPadding(false);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding);
        mPager.getChildAt(0).setPadding(padding, 0, padding, 0);
        mPager.setPageTransformer(defaultMarginPageTransformer);
        mPager.setOffscreenPageLimit(2);

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when the toolbar shows the up arrow: it closes an open drawer first and
                // otherwise falls back to the activity's back handling.
                if (!onBackPressed()) {
                    owner.onBackPressed();
                }
            }
        });
        mDrawerToggle.syncState();
    }

    private void animateViewPager(boolean open) {
        // Cancelling first stops two update listeners from competing over the page transformer.
        if (tutorialAnimation != null) tutorialAnimation.cancel();

        int closedMargin = owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_padding);
        int openMargin = owner.getResources().getDimensionPixelSize(R.dimen.drawermenu_pageview_pageMargin);

        // Opening animates from the closed padding to the open page margin over 200 ms; closing
        // runs the reverse in 100 ms.
        int startFrom = closedMargin;
        int animateTo = openMargin;
        int duration = 200;
        if (!open) {
            startFrom = openMargin;
            animateTo = closedMargin;
            duration = 100;

        }
        tutorialAnimation = ValueAnimator.ofInt(startFrom, animateTo);
        tutorialAnimation.setDuration(duration);
        tutorialAnimation.addUpdateListener(animator -> {
            // Each frame installs a transformer that shifts a page by the current value times its
            // position. For example, at a value of 24 px the page at position 1 moves 24 px right,
            // while the current page at 0 stays put.
            mPager.setPageTransformer((page, position) -> {
                page.setTranslationX(((int) animator.getAnimatedValue()) * (position));
            });
        });
        tutorialAnimation.start();
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    @Nullable
    public Church getChurch() {
        return mChurch;
    }

    public BasicClickTarget getCloseMenuClickTarget() {
        return closeMenuClickTarget;
    }

    /**
     * Returns true when the press was consumed by closing the drawer, so the caller should do
     * nothing more.
     */
    public boolean onBackPressed() {
        if (isDrawerOpen) {
            closeDrawer();
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null) {
            if (item.getItemId() == android.R.id.home) {
                // Lifts the lock set in onDrawerOpened before the toggle handles the home tap, and
                // rebuilds the pager if the drawer was open.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                if (isDrawerOpen) {
                    resetViewPager();
                }
            }
            return mDrawerToggle.onOptionsItemSelected(item);
        }

        return false;
    }

    public void onPostCreate() {
        // Sync the toggle state
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    private void resetViewPager() {
        // Stops the animation and its per-frame transformer before the default is restored, so no
        // later animation frame can replace it.
        if (tutorialAnimation != null) {
            tutorialAnimation.cancel();
            tutorialAnimation = null;
        }

        mPager.setPageTransformer(defaultMarginPageTransformer);
        mPager.setCurrentItem(0);
        // Setting null and then the same adapter again makes the pager rebuild its pages; before
        // setChurch has run, the adapter is null and the pager stays empty.
        mPager.setAdapter(null);
        mPager.setAdapter(mTutorialPagerAdapter);
    }

    public void setChurch(Church mChurch) {
        this.mChurch = mChurch;

        // The church must not be null here, because its complementary nav bar colour is read right
        // away for the toggle arrow.
        mDrawerToggle.getDrawerArrowDrawable().setColor(this.mChurch.getNavBarComplementaryColor());

        // Close-menu entry whose tap only closes the drawer; its label comes from the church's
        // custom close label.
        closeMenuClickTarget = new BasicClickTarget(
                mChurch.getCustomLabel(Church.CUSTOM_LABEL.close, R.string.menu_close_menu),
                new Icon(Icon.TYPE.FONTAWESOME_FONT, CLOSE_DRAWER_ICON_ID),
                v -> closeDrawer());

        // A new adapter is created for each church and attached at once; resetViewPager later
        // reattaches this same instance.
        mTutorialPagerAdapter = new TutorialPagerAdapter(owner, owner.getSupportFragmentManager(), this);
        mPager.setAdapter(mTutorialPagerAdapter);
    }


    public void setupDisplayHomeUp() {
        boolean displayHomeUp = owner.shouldDisplayHomeUp();
        // The drawer indicator shows only when the activity does not want the up arrow; syncState
        // then redraws the toggle.
        mDrawerToggle.setDrawerIndicatorEnabled(!displayHomeUp);

        mDrawerToggle.syncState();
    }
}
