/*
 * Shows and hides a bar view with animations, moving a container view along with it. hideToLeft
 * slides the container left by its own width, then shrinks the bar's height to zero before marking
 * it GONE. show grows the height back from zero, and hideNow and showNow switch state at once.
 * setView must be called first; the show and hide methods leave the views alone while the bar is
 * unset. At most one AnimatorSet is held at a time, and each method cancels it before starting
 * another.
 */
package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ShowHideUtil {
    private static final String TAG = "ShowHideUtil";
    private static final boolean DEBUG = false;

    private View mediaplayerBar;
    private View mediaplayerContainer;
    /**
     * Cancelling this set also calls its onAnimationEnd listener, so a cancelled hide still runs
     * its reset.
     */
    private AnimatorSet mediaplayerBarAnimatorSet;

    public void hideNow() {
        if (mediaplayerBarAnimatorSet != null) {
            mediaplayerBarAnimatorSet.cancel();
            mediaplayerBarAnimatorSet = null;
        }
        // The VISIBLE check skips a bar already hidden by a cancelled hideToLeft, whose end
        // listener ran during cancel.
        if (mediaplayerBar != null && (mediaplayerBar.getVisibility() == View.VISIBLE)) {
            mediaplayerBar.setVisibility(View.GONE);
            mediaplayerContainer.setTranslationX(0);
        }
    }

    public void hideToLeft() {
        if (mediaplayerBar != null && (mediaplayerBar.getVisibility() == View.VISIBLE)) {
            if (mediaplayerBarAnimatorSet != null) {
                mediaplayerBarAnimatorSet.cancel();
            }
            // Example: a 1080 pixel wide container moves from 0 to -1080 over 300 ms, then the
            // height animation takes 200 ms more, 500 ms in all.
            ObjectAnimator slide = ObjectAnimator.ofFloat(mediaplayerContainer, View.TRANSLATION_X, 0f, -mediaplayerContainer.getWidth()).setDuration(300);
            final ViewGroup.LayoutParams lp = mediaplayerBar.getLayoutParams();
            // lp.height is animated as a pixel count, so the bar is expected to have a fixed
            // layout height; the value is kept to restore it later.
            final int originalHeight = lp.height;
            ValueAnimator hideHeight = ValueAnimator.ofInt(
                    originalHeight,
                    0).setDuration(200);

            hideHeight.addUpdateListener(valueAnimator -> {
                        Integer margin = (Integer) valueAnimator.getAnimatedValue();
                        // The same params object is changed in place, and setLayoutParams is
                        // called only when the value moves, to request a new layout.
                        if (lp.height != margin) {
                            lp.height = margin;
                            mediaplayerBar.setLayoutParams(lp);
                        }
                    }
            );


            mediaplayerBarAnimatorSet = new AnimatorSet();
            mediaplayerBarAnimatorSet.playSequentially(slide, hideHeight);


            mediaplayerBarAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restoring the height matters because show() reads lp.height as its target,
                    // so a bar left at 0 would grow from 0 to 0.
                    if (mediaplayerBar.getVisibility() != View.GONE) {
                        mediaplayerBar.setVisibility(View.GONE);
                        mediaplayerBarAnimatorSet = null;
                        mediaplayerContainer.setTranslationX(0);
                        lp.height = originalHeight;
                        mediaplayerBar.setLayoutParams(lp);
                    }
                }
            });

            mediaplayerBarAnimatorSet.start();
        }
    }

    /**
     * Drops any running animation so none continues once new views are set.
     */
    public void setView(View mediaplayerBar, View mediaplayerContainer) {
        this.mediaplayerBar = mediaplayerBar;
        this.mediaplayerContainer = mediaplayerContainer;
        if (mediaplayerBarAnimatorSet != null) {
            mediaplayerBarAnimatorSet.cancel();
            mediaplayerBarAnimatorSet = null;
        }
    }

    public void show() {
        // Only a GONE bar is animated; a bar in the middle of a hide is still VISIBLE, so show()
        // ignores it.
        if (mediaplayerBar != null && (mediaplayerBar.getVisibility() == View.GONE)) {

            if (mediaplayerBarAnimatorSet != null) {
                mediaplayerBarAnimatorSet.cancel();
            }

            final ViewGroup.LayoutParams lp = mediaplayerBar.getLayoutParams();
            final int originalHeight = lp.height;
            ValueAnimator showHeight = ValueAnimator.ofInt(
                    0,
                    originalHeight).setDuration(200);

            showHeight.addUpdateListener(valueAnimator -> {
                        Integer margin = (Integer) valueAnimator.getAnimatedValue();
                        if (lp.height != margin.intValue()) {
                            lp.height = margin;
                            mediaplayerBar.setLayoutParams(lp);
                        }
                    }
            );

            mediaplayerBarAnimatorSet = new AnimatorSet();
            mediaplayerBarAnimatorSet.playSequentially(showHeight);

            mediaplayerBarAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is switched at the start so the growing height is drawn, and the
                    // translation is reset in case the container was left shifted.
                    if (mediaplayerBar.getVisibility() != View.VISIBLE) {
                        mediaplayerBar.setVisibility(View.VISIBLE);
                        mediaplayerContainer.setTranslationX(0);
                    }
                }

                // Also runs when the set is cancelled midway, which puts the full height back at
                // once.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // restore the original height
                    if (lp.height != originalHeight) {
                        lp.height = originalHeight;
                        mediaplayerBar.setLayoutParams(lp);
                    }
                }
            });

            mediaplayerBarAnimatorSet.start();
        }
    }

    /**
     * Instant counterpart of show(); cancelling first lets a running hide finish its reset before
     * visibility is set.
     */
    public void showNow() {
        if (mediaplayerBarAnimatorSet != null) {
            mediaplayerBarAnimatorSet.cancel();
            mediaplayerBarAnimatorSet = null;
        }
        if (mediaplayerBar != null && (mediaplayerBar.getVisibility() == View.GONE)) {
            mediaplayerBar.setVisibility(View.VISIBLE);
            mediaplayerContainer.setTranslationX(0);
        }
    }
}
