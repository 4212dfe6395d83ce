package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A behavior class which sizes its view to the height of the view it depends on,
 * minus its own top margin.
 */
public class FillParentBehavior extends CoordinatorLayout.Behavior {
	private static final boolean DEBUG = false;
    private static final String TAG = "FillParentBehavior";

    public FillParentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
		return true;
	}

	@Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, View child, View dependency) {
			final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int height = (dependency.getHeight() - lp.topMargin);

			lp.height = height;
            child.setLayoutParams(lp);
        // Returning false reports that the child's position was not changed, though its height is
        // updated.
        return false;
    }
}
