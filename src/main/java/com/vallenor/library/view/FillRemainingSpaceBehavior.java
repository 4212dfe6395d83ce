package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A behavior class which fills in the parents remaining space. This is useful for situations
 * where the parent has multiple children and you want one to fill the rest of the parent's
 * space; like a RecyclerView.
 */
public class FillRemainingSpaceBehavior extends CoordinatorLayout.Behavior {
	private static final boolean DEBUG = false;
    private static final String TAG = "FillRemainingSpaceBehavior";

    public FillRemainingSpaceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
		return dependency instanceof AppBarLayout;
	}

	@Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {            // only fill remaining space when dependency is an AppBarLayout.
		final int parentHeight = parent.getHeight();
		final int toolbarHeight = dependency.getHeight();
		final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The height left below the app bar, e.g. parent 1920, app bar 200 and top margin 16 gives
        // 1704.
        int height = (parentHeight - toolbarHeight - lp.topMargin);

		lp.height = height;
        child.setLayoutParams(lp);
        return false;
    }
}
