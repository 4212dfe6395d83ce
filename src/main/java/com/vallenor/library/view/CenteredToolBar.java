/*
 * Material toolbar that can show a logo image, loaded from a URL with Glide into the
 * R.id.toolbarImage child, centered on the toolbar's full width. On each layout pass the
 * superclass places the children first. onLayout then shows or hides the title TextView and the
 * image according to three flags and, once a URL is set, squeezes the image between the nearest
 * children on either side of the center. The show and hide methods change the flags and call
 * relayout to trigger that pass. setBackgroundColor picks white or black for icons and text
 * depending on how dark the background is.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * This is a toolbar which places it's title/logo in the exact middle of the
 * toolbar border. It does this by a series of logic about the other Toolbar
 * children contained within the toolbar, and moving the center title around in
 * response.
 *
 */
public class CenteredToolBar extends MaterialToolbar {
    private static final boolean DEBUG = false;
    private static final String TAG = "CenteredToolBar";

    /**
     * Requested logo bitmap size: the action bar height minus 24dp, and the screen width. Both
     * stay 0 until the first image URL is set.
     */
    private int mToolbarHeight;
    private int mToolbarWidth = 0;

    /**
     * Master switch: when false, title text and image are both hidden, whatever the two flags
     * below say.
     */
    private boolean showTooolbarTitle = true;
    private boolean showTitleText = true;
    private boolean showTitleImage = true;

    /**
     * Last color given to setBackgroundColor; colorize and setImageUrl use it to choose a light or
     * dark foreground.
     */
    private int backgroundColor = Color.TRANSPARENT;

	private ImageView imageView;
	private String imageUrl;
	/**
	 * Created once and reused, so each new URL loads into the same target and Glide replaces the
	 * earlier request.
	 */
	private Target<Bitmap> logoTarget;

	public CenteredToolBar(@NonNull Context context) {
		super(context);
	}

	public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Calculate the limits that the imageView can exist within. This limits the
	 * amount of control it has over the space outside of itself.
	 *
	 * @param exclude
	 *            View to exclude from limit calculation.
	 * @return Left and right limits (in x-space) for the excluded {@param
	 *         exclude} view.
	 */
	private Pair<Integer, Integer> calculateImageBoundLimits(@Nullable ImageView exclude) {
		final int size = getMeasuredWidth();
		final int center = size / 2;
		int left = getPaddingLeft();
		int right = size - getPaddingRight();

		// Starting from the padding edges, each visible child ending left of center pulls the left
		// limit in to its right edge, and each child starting right of center pulls the right
		// limit in to its left edge. With width 400, a nav button ending at 56 and a menu starting
		// at 330, the result is (56, 330). Children straddling the center are ignored.
		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);

			if (v.getVisibility() == View.GONE)
				continue;
			if (v == exclude)
				continue;
			if (v.getRight() < center && v.getRight() > left)
				left = v.getRight();
			if (v.getLeft() > center && v.getLeft() < right)
				right = v.getLeft();
		}
		return new Pair<>(left, right);
    }

    @Nullable
    private static TextView getTextView(@NonNull Toolbar toolbar, CharSequence text) {
        TextView textView = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                textView = (TextView)child;
				if (TextUtils.equals(textView.getText(), text)) {
					break;
                } else {
                    textView = null;
                }
            }
        }
        return textView;
    }

	/**
	 * Caches the R.id.toolbarImage view on first use. onLayout and setImageUrl both call this
	 * before touching imageView, which stays null if no such child exists.
	 */
	private void init() {
		if (imageView == null) {
			imageView = findViewById(R.id.toolbarImage);
		}
	}

	private void initImageContainer() {
		// The body runs only while the height is still 0, so the sizes are computed once.
		if (mToolbarHeight == 0) {
			Context ctx = getContext();
			// Calculate ActionBar height
			TypedValue tv = new TypedValue();
			ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
			int[] attrs = {android.R.attr.actionBarSize};
			TypedArray values = ctx.obtainStyledAttributes(tv.resourceId, attrs);
			mToolbarHeight = values.getDimensionPixelSize(0, -1); // fail safe -1
			values.recycle();
			// Leaves 24dp of vertical room, for example a 56dp action bar gives a 32dp-tall logo
			// target.
			mToolbarHeight -= (int) ThemeHelper.dipToPixels(24);
			mToolbarWidth = getResources().getDisplayMetrics().widthPixels;
		}
	}

    private void layoutImageCenteredHorizontally(@NonNull final View v, @NonNull Pair<Integer, Integer> limits) {
        final int outerWidth = getMeasuredWidth();
        final int imageWidth = v.getMeasuredWidth();

		// Centers the view on the toolbar's full width. If it crosses a limit, the larger overflow
		// is trimmed from both sides so it stays centered. With width 400 and a 200px image it
		// spans 100..300; limits (120, 330) give a left overflow of 20, so it becomes 120..280 and
		// is re-measured to exactly 160px.
		int left = (outerWidth / 2) - (imageWidth / 2);
		int right = left + imageWidth;

		int leftOverflow = limits.first - left;
		int rightOverflow = right - limits.second;

		leftOverflow = Math.max(leftOverflow, 0);
		rightOverflow = Math.max(rightOverflow, 0);
		int overflow = Math.max(leftOverflow, rightOverflow);

		if (overflow > 0) {
			left += overflow;
			right -= overflow;
			v.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), v.getMeasuredHeightAndState());
		}
        // Only the horizontal position changes; top and bottom keep what the superclass layout
        // gave.
        v.layout(left, v.getTop(), right, v.getBottom());
    }

    private void relayout() {
        // Does nothing if a layout is already pending. During a layout pass the request is posted
        // to the message queue and retried afterwards instead of being issued mid-pass.
        if (!isLayoutRequested()) {
            if (isInLayout()) {
				post(this::relayout);
            } else {
                requestLayout();
            }
        }
    }

	public void addToolbarViews(View view, ViewGroup.LayoutParams layoutParams) {
		addView(view, layoutParams);
	}

	public void colorize() {
		// White on dark backgrounds and black otherwise, applied with SRC_IN so icon shapes keep
		// their alpha but take this single color.
		final int color = ColorUtil.isDarkColor(backgroundColor) ? Color.WHITE : Color.BLACK;

		final ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		for (int i = 0 ; i < getChildCount() ; i++) {
			final View v = getChildAt(i);

			// Step 1 : Changing the color of back button (or open drawer button).
			if (v instanceof ImageButton) {
				((ImageButton)v).getDrawable().setColorFilter(colorFilter);
			}

			// Step 2: Changing the color of any ActionMenuViews - icons that
			// are not back button, nor text, nor overflow menu icon.
			if (v instanceof ActionMenuView) {
				for (int j = 0 ; j < ((ActionMenuView)v).getChildCount() ; j++) {

					final View innerView = ((ActionMenuView)v).getChildAt(j);

					if (innerView instanceof ActionMenuItemView) {
						// Menu item icons are the compound drawables of each ActionMenuItemView,
						// and null slots are skipped.
						for (int k = 0; k < ((ActionMenuItemView) innerView).getCompoundDrawables().length; k++) {
							final Drawable drawable = ((ActionMenuItemView) innerView).getCompoundDrawables()[k];
							if (drawable != null) {
								// Set the color filter later, by adding it to the view's message queue.
								innerView.post(() -> drawable.setColorFilter(colorFilter));
							}
						}
					}
				}
			}

			// Step 3: Changing the color of title and subtitle.
			setTitleTextColor(color);
			setSubtitleTextColor(color);

			// Step 4: Changing the color of the navigation icon.
			final Drawable navIcon = getNavigationIcon();
			if (navIcon != null) {
				// mutate() gives this toolbar its own drawable state, so the filter does not
				// spread to other users of the same icon.
				navIcon.mutate().setColorFilter(colorFilter);
			}
		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

    /**
     * Hides title text and image on the next layout but keeps the other two flags, so
     * showToolbarTitle restores the previous choice.
     */
    public void hideToolbarTitle() {
        showTooolbarTitle = false;
        relayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

		init();

		// The title TextView is found by comparing its text with getTitle(); if none matches, only
		// the image is affected.
		View textView = getTextView(this, getTitle());
		if (textView != null) {
			textView.setVisibility(showTooolbarTitle && showTitleText ? VISIBLE : GONE);
		}

        imageView.setVisibility(showTooolbarTitle && showTitleImage ? VISIBLE : GONE);
		// The image is re-centered only after a URL has been set; before that it keeps the
		// position the superclass gave it.
		if (imageUrl != null) {
			Pair<Integer, Integer> limits = calculateImageBoundLimits(imageView);
			layoutImageCenteredHorizontally(imageView, limits);
		}
	}

    @Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The background is always applied, but tinting runs only when the color changes. Because
		// the field starts as TRANSPARENT, passing Color.TRANSPARENT first skips tinting.
		if (color != backgroundColor) {
			backgroundColor = color;
            setNavigationIconTint(ColorUtil.isDarkColor(backgroundColor) ? Color.WHITE : Color.BLACK);
			colorize();
		}
	}

	public void setImageUrl(String imageUrl) {
		init();

		// Returns early without a reload when the URL equals the current one.
		if (StringUtils.equals(imageUrl, this.imageUrl)) {
			return;
		}
		this.imageUrl = imageUrl;
		initImageContainer();

		// Zeroes the left content inset and keeps the right one.
		setContentInsetsAbsolute(0, getContentInsetRight());
		// Dark backgrounds tint the logo white through SRC_IN.
		if (ColorUtil.isDarkColor(backgroundColor)) {
			imageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		}

		synchronized (this) {
			// The target is created once, under the toolbar's lock, and requests a bitmap of
			// screen width by reduced action bar height.
			if (logoTarget == null) {
				logoTarget = new CustomTarget<Bitmap>(mToolbarWidth,mToolbarHeight) {
					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
						// When Glide clears the request, the placeholder, which may be null,
						// replaces the logo.
						imageView.setImageDrawable(placeholder);

					}

					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						imageView.setImageBitmap(resource);
						imageView.setCropToPadding(true);
					}
				};
			}
		}

		// Each call starts a new load into the shared target, and Glide cancels any earlier
		// request on that target.
		Glide.with(imageView).asBitmap().load(this.imageUrl).into(logoTarget);
    }

	public void showTitleImage() {
		// Switches from text to image and relayouts so that onLayout applies the new visibilities.
		showTitleText = false;
		showTitleImage = true;
		relayout();
	}

	public void showTitleText() {
		// The flags are read in onLayout, so this change shows on the next layout pass.
		showTitleText = true;
		showTitleImage = false;
	}

	public void showToolbarTitle() {
        showTooolbarTitle = true;
        relayout();
    }

	public void showToolbarViews() {
		// Hides both title text and image while the master flag stays as it was.
		showTitleText = false;
		showTitleImage = false;
		relayout();
	}
}
