/*
 * Keeps an AppBarLayout from collapsing when its RecyclerView has nothing to scroll. One test
 * gates both dragging the bar directly, through the drag callback, and starting a nested scroll
 * from the list. That test asks whether the list content is taller than the space left below the
 * bar. When it passes, the stock AppBarLayout behavior takes over.
 */
package com.vallenor.library.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutNoEmptyScrollBehavior extends AppBarLayout.Behavior {
	private static final boolean DEBUG = false;
    private static final String TAG = "AppBarLayoutNoEmptyScrollBehavior";

	private final AppBarLayout mAppBarLayout;
	private final RecyclerView mRecyclerView;

	public AppBarLayoutNoEmptyScrollBehavior(AppBarLayout appBarLayout, RecyclerView recyclerView) {
		super();
		mAppBarLayout = appBarLayout;
		mRecyclerView = recyclerView;
		setDragCallback(new DragCallback() {
			@Override
			public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
				return isRecylerViewScrollable(recyclerView);
			}
		});
	}

	/**
	 * Returns false for a missing adapter or zero items. Otherwise it compares the list's total
	 * scroll range with its height minus the bar height: a 1000px list under a 200px bar counts as
	 * scrollable only if the range exceeds 800px.
	 */
	public boolean isRecylerViewScrollable(RecyclerView recyclerView) {
		if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
			return false;
		}
		final int recyclerHeight = recyclerView.getHeight() - (mAppBarLayout != null ? mAppBarLayout.getHeight() : 0);
		final int scrollRange = recyclerView.computeVerticalScrollRange();
		return scrollRange > recyclerHeight;
	}

    @Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
		// Declining here makes the bar ignore this whole scroll gesture.
		if (!isRecylerViewScrollable(mRecyclerView)) {
			return false;
		}
		return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
	}
}
