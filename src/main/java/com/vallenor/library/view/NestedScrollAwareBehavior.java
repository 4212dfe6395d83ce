/*
 * Slides a ConstraintLayout bar off the bottom of a CoordinatorLayout and back. Two signals drive
 * it: vertical nested scrolls in the coordinator, and movement of a SwipeRefreshLayout it depends
 * on. Both paths end in animate, which translates the bar down by its height plus bottom margin to
 * hide it, or back to zero to show it.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.util.ThemeHelper;

public class NestedScrollAwareBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {
	private final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();
	private static final boolean DEBUG = false;
	private static final String TAG = "NestedScrollAwareBehavior";
	/**
	 * 25dp in pixels: how far the dependency must move for the bar to react.
	 */
	private final float threshold;

	/**
	 * The dependency's y from the first change callback. While that y is 0 it is re-recorded on
	 * every callback.
	 */
	private int mStartYPosition;

	public NestedScrollAwareBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = ThemeHelper.dipToPixels(25);
	}

	private void animate(@NonNull ConstraintLayout child, boolean appear) {
		ViewPropertyAnimator animator;
		if (appear) {
			animator = child.animate().translationY(0);
		} else {
			final int bottomMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
			// Hidden offset: a 120px bar with a 16px bottom margin moves down 136px, fully below
			// its resting spot.
			animator = child.animate().translationY(child.getHeight() + bottomMargin);
		}
		animator.setInterpolator(INTERPOLATOR).start();
	}

	@Override
	public boolean layoutDependsOn(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child,
								   @NonNull View dependency) {
		return dependency instanceof SwipeRefreshLayout;
	}

	@Override
	public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull ConstraintLayout child,
										  @NonNull View dependency) {
		if (mStartYPosition == 0) {
			mStartYPosition = (int)dependency.getY();
		}
		int currentYPosition = (int)dependency.getY();
		// Positive when the dependency moved up. With a 75px threshold and a start of 300, y 200
		// gives diff 100 and hides the bar. y 350 gives -50, within range, and shows it. y 400
		// gives -100 and returns false without animating.
		float diff = mStartYPosition - currentYPosition;
		if (diff >= threshold) {
			// Dependency moved up past the threshold --> hide the bar.
			animate(child, false);
			return true;
		} else if (diff >= -threshold) {
			// Otherwise within range --> show the bar.
			animate(child, true);
			return true;
		}
		return false;
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child,
							   @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
							   int dyUnconsumed, int type, @NonNull int[] consumed) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
				type, consumed);

		// Only consumed distance counts, and zero leaves the bar as it is.
		if (dyConsumed > 0) {
			// Content scrolled forward --> hide the bar.
			animate(child, false);
		} else if (dyConsumed < 0) {
			// Content scrolled back --> show the bar.
			animate(child, true);
		}
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child,
									   @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		// Always accept vertical nested scrolls
		return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll
				(coordinatorLayout, child, directTargetChild, target, axes, type);
	}
}
