/*
 * Card view that switches between a stretched layout and a natural one. One pair of methods turns
 * uniform auto-sizing on or off for the child text view with id description. The other pair sets
 * the card and each direct child to MATCH_PARENT height, or back to WRAP_CONTENT. The class
 * records no mode, so callers must pair each fix call with its restore call themselves.
 */
package com.vallenor.library.features.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;

import com.vallenor.library.R;

public class AdaptableCardView extends CardView {
	private static final String TAG = "AdaptableCardView";
	private static final boolean DEBUG = false;

	public AdaptableCardView(@NonNull Context context) {
		super(context);
	}

	public AdaptableCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptableCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * Changing the auto-size type changes the measured size, so a new layout pass and a redraw are
	 * requested.
	 */
	public void autoResizeDescriptionTextSize() {
		TextViewCompat.setAutoSizeTextTypeWithDefaults(findViewById(R.id.description), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		requestLayout();
		invalidate();
	}

	/**
	 * Needs layout params already set on the card and on every child. Only direct children change,
	 * not deeper descendants.
	 */
	public void fixContentContentHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		setLayoutParams(lp);
		for(int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			lp = view.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(lp);
		}
	}

	public void fixDescriptionTextSize() {
		TextViewCompat.setAutoSizeTextTypeWithDefaults(findViewById(R.id.description), TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
		requestLayout();
		invalidate();
	}

	public void restoreContentContentHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
		for(int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			lp = view.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(lp);
		}
	}
}
