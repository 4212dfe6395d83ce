/*
 * Manages a floating give button and the two-item menu (text and navigator) that can open above
 * it. The constructor looks up the views and loads the animations, then setupChurch decides
 * whether the button shows and themes every button from the Church it is given. One shared click
 * listener routes each tap by view id: to expandFabMenu or collapseFabMenu, to an SMS, or to a
 * URL. isFabMenuOpen records the menu state for the listener and for onBackPressed, and shown
 * gates the pop animations run from onPause and onResume. setupChurch must run with a visible
 * result before any click or expand, because those read mChurch and giveFloatDrawable.
 */
package com.vallenor.library;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabHelper {

	private static final String TAG = "FabHelper";
	private static final boolean DEBUG = false;
	/**
	 * Property name handed to ObjectAnimator; the update listeners in expandFabMenu and
	 * collapseFabMenu also apply each animated value to the tint list themselves.
	 */
	private static final String BACKGROUND_TINT_PROPERTY = "backgroundTint";
	private final LibAbstractActivity owner;
	private final AbstractFragment fragment;

	/**
	 * Result of the last setupChurch check; it gates the pop animations in onPause and onResume
	 * and decides whether the container ends up GONE.
	 */
	private boolean shown = false;
	private final View fabContainer;
	private final FloatingActionButton giveFloatButton;
	private final View textLayout;
	private final TextView textLabel;
	private final FloatingActionButton textFab;
	private final View navigatorLayout;
	private final TextView navigatorLabel;
	private final FloatingActionButton navigatorFab;
	/**
	 * Assigned only when setupChurch shows the button. Layer 0 is the church icon and layer 1 the
	 * plus icon, and expand and collapse cross-fade between them.
	 */
	private TransitionDrawable giveFloatDrawable;

	private final Animation fabOnResumeAnimation;
	private final Animation fabOnPauseAnimation;
	private final Animation fabOpenAnimation;
	private final Animation fabCloseAnimation;

	private final Icon textIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF10B);
	/**
	 * The versions ending in 2 animate the text layout; the others animate the navigator layout.
	 */
	private final Animation fabOpenAnimation2;
	private final Animation fabCloseAnimation2;
	private final Icon navigatorIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF268);

	/**
	 * Changed only by expandFabMenu and collapseFabMenu, and read by onBackPressed and the click
	 * listener.
	 */
	private boolean isFabMenuOpen = false;
	/**
	 * Last church passed to setupChurch, compared on each call so an unchanged church skips the
	 * rebuild.
	 */
	private Church mChurch;

	/**
	 * Loads a fresh animation on each call, and clearAnimation stops any running one so the new
	 * one starts from its beginning.
	 */
	public static void animateFABDown(Activity activity, FloatingActionButton fab) {
		Animation fabOnPauseAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_down);
		fab.clearAnimation();
		fab.startAnimation(fabOnPauseAnimation);
	}

	public static void animateFABUp(Activity activity, FloatingActionButton fab) {
		Animation fabOnResumeAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_up);
		fab.clearAnimation();
		fab.startAnimation(fabOnResumeAnimation);
	}

	/**
	 * Every id looked up here must exist under rootView; a missing container or layout makes the
	 * next lookup throw a NullPointerException.
	 */
	public FabHelper(@NonNull LibAbstractActivity owner, @NonNull AbstractFragment fragment, @NonNull View rootView) {
		this.owner = owner;
		this.fragment = fragment;

		fabContainer = rootView.findViewById(R.id.fabContainer);
		giveFloatButton = fabContainer.findViewById(R.id.fabGiveFloatButton);
		textLayout = fabContainer.findViewById(R.id.fabTextLayout);
		textLabel = textLayout.findViewById(R.id.fabTextLabel);
		textFab = textLayout.findViewById(R.id.fabText);
		navigatorLayout = fabContainer.findViewById(R.id.fabNavigatorLayout);
		navigatorLabel = navigatorLayout.findViewById(R.id.fabNavigatorLabel);
		navigatorFab = navigatorLayout.findViewById(R.id.fabNavigator);

		// Animate the FABs popping up and down.
		fabOnResumeAnimation = AnimationUtils.loadAnimation(owner, R.anim.pop_up);
		fabOnPauseAnimation = AnimationUtils.loadAnimation(owner, R.anim.pop_down);
		fabOnResumeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		fabOnPauseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		fabOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab);
		fabCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab);
		fabOpenAnimation2 = AnimationUtils.loadAnimation(owner, R.anim.open_fab2);
		fabCloseAnimation2 = AnimationUtils.loadAnimation(owner, R.anim.close_fab2);
	}

	/**
	 * Returns true when the back press was used to collapse the open menu, so the caller can skip
	 * its default back handling.
	 */
	public boolean onBackPressed() {
		if (isFabMenuOpen) {
			collapseFabMenu();
			return true;
		}
		return false;
	}

	/**
	 * Only a shown button is animated, so a hidden one does not pop into view.
	 */
	public void onPause() {
		if (shown) {
			giveFloatButton.clearAnimation();
			giveFloatButton.startAnimation(fabOnPauseAnimation);
		}
	}

	public void onResume() {
		if (shown) {
			giveFloatButton.setVisibility(View.VISIBLE);
			// reset rewinds the shared animation object so it replays from the start on every
			// resume.
			fabOnResumeAnimation.reset();
			giveFloatButton.startAnimation(fabOnResumeAnimation);
		}
	}

	public void setupChurch(@NonNull Church church) {
		// All conditions must hold: an icon on the church, a non-null area, an area that is a
		// FabAwareArea, and that area asking for the button. For example, an area of any other
		// type gives false, and the container ends up GONE.
		boolean show = (church != null && fragment.getArea() != null && church.getFloatingGiveButtonIcon() != null && (fragment.getArea() instanceof AbstractArea.FabAwareArea) && ((AbstractArea.FabAwareArea) fragment.getArea()).isShowFloatingGiveButton());
		// Rebuilds only when the church differs by equals or the show result changed. A repeat
		// call with the same church and the same result goes straight to the final visibility
		// check.
		if (mChurch == null || !mChurch.equals(church) || show != shown) {

			mChurch = church;

			fragment.getArea();
			// A later call with show false hides the container below.
			shown = show;
			if (show) {
				fabContainer.setVisibility(View.VISIBLE);
				// With the menu closed the container does not catch taps; expandFabMenu makes it
				// clickable for the shadow tap.
				fabContainer.setOnClickListener(null);
				fabContainer.setClickable(false);

				Drawable one = mChurch.getFloatingGiveButtonIcon().getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
				one.setColorFilter(mChurch.getThemeComplementaryColorFilter());

				Drawable two = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF067).getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
				// With opaque white as the source, DST_IN multiplies the drawable by alpha 1, so
				// its own pixels stay unchanged.
				two.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.DST_IN);

				giveFloatDrawable = new TransitionDrawable(new Drawable[]{one, two});
				// Cross-fading lets the church icon fade out while the plus fades in. Once
				// expandFabMenu rotates the button by 45 degrees, the plus appears as a cross.
				giveFloatDrawable.setCrossFadeEnabled(true);
				giveFloatButton.setBackgroundTintList(ColorStateList.valueOf(mChurch.getThemeColor()));
				giveFloatButton.setImageDrawable(giveFloatDrawable);
				giveFloatButton.setVisibility(View.VISIBLE);
				giveFloatButton.setOnClickListener(mGiveButtonOnClickListener);

				// The menu items are themed only when a text-to-give number exists, and the click
				// listener checks the same field to decide whether the main button opens this
				// menu.
				if (StringUtils.isNotBlank(mChurch.getTextToGiveNumber())) {
					if (StringUtils.isNotBlank(mChurch.getTextToGiveLabel())) {
						textLabel.setText(mChurch.getTextToGiveLabel());
						textLabel.setOnClickListener(mGiveButtonOnClickListener);
					} else {
						// A blank label is hidden, and this method never makes it visible again.
						textLabel.setVisibility(View.GONE);
					}
					Drawable textIconDrawable = textIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
					textIconDrawable.setColorFilter(mChurch.getThemeComplementaryColorFilter());
					textFab.setImageDrawable(textIconDrawable);
					textFab.setBackgroundTintList(ColorStateList.valueOf(mChurch.getThemeColor()));
					textFab.setOnClickListener(mGiveButtonOnClickListener);

					// The navigator label takes the church's floating-button give label.
					if (StringUtils.isNotBlank(mChurch.getFloatingButtonGiveLabel())) {
						navigatorLabel.setText(mChurch.getFloatingButtonGiveLabel());
						navigatorLabel.setOnClickListener(mGiveButtonOnClickListener);
					} else {
						navigatorLabel.setVisibility(View.GONE);
					}
					Drawable navigatorIconDrawable = navigatorIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
					navigatorIconDrawable.setColorFilter(mChurch.getThemeComplementaryColorFilter());
					navigatorFab.setImageDrawable(navigatorIconDrawable);
					navigatorFab.setBackgroundTintList(ColorStateList.valueOf(mChurch.getThemeColor()));
					navigatorFab.setOnClickListener(mGiveButtonOnClickListener);
				}
			}
		}
		// Runs on every call, including calls that skipped the rebuild above.
		if (!shown) {
			fabContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Over 300 ms: fades the tint from the theme color to red, rotates the button by 45 degrees
	 * with an overshoot, cross-fades to the plus layer and animates both items in. It then makes
	 * the items clickable and turns the container into a shadowed, tappable backdrop.
	 */
	private void expandFabMenu() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(giveFloatButton, BACKGROUND_TINT_PROPERTY, mChurch.getThemeColor(), owner.getColor(R.color.red));
		objectAnimator.setDuration(300);
		objectAnimator.setEvaluator(new ArgbEvaluator());
		objectAnimator.setInterpolator(new DecelerateInterpolator(2));
		objectAnimator.addUpdateListener((animator) -> {
			int color = (int) animator.getAnimatedValue();
			giveFloatButton.setBackgroundTintList(ColorStateList.valueOf(color));
		});
		objectAnimator.start();
		ViewCompat.animate(giveFloatButton)
				.rotation(45.0F)
				.withLayer()
				.setDuration(300)
				.setInterpolator(new OvershootInterpolator(10.0F))
				.start();

		// startTransition fades from layer 0, the church icon, to layer 1, the plus.
		giveFloatDrawable.startTransition(300);
		textLayout.startAnimation(fabOpenAnimation2);
		navigatorLayout.startAnimation(fabOpenAnimation);
		textFab.setClickable(true);
		navigatorFab.setClickable(true);
		isFabMenuOpen = true;
		fabContainer.setBackgroundColor(owner.getColor(R.color.shadowedBackground));
		fabContainer.setOnClickListener(mGiveButtonOnClickListener);
		fabContainer.setClickable(true);
	}

	/**
	 * Mirrors expandFabMenu step by step: red back to the theme color, rotation back to 0 and the
	 * transition reversed to the church icon.
	 */
	private void collapseFabMenu() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(giveFloatButton, BACKGROUND_TINT_PROPERTY, owner.getColor(R.color.red), mChurch.getThemeColor());
		objectAnimator.setDuration(300);
		objectAnimator.setEvaluator(new ArgbEvaluator());
		objectAnimator.setInterpolator(new DecelerateInterpolator(2));
		objectAnimator.addUpdateListener((animator) -> {
			int color = (int) animator.getAnimatedValue();
			giveFloatButton.setBackgroundTintList(ColorStateList.valueOf(color));
		});
		objectAnimator.start();
		ViewCompat.animate(giveFloatButton)
				.rotation(0.0F)
				.withLayer()
				.setDuration(300)
				.setInterpolator(new OvershootInterpolator(10.0F))
				.start();

		giveFloatDrawable.reverseTransition(300);
		textLayout.startAnimation(fabCloseAnimation2);
		navigatorLayout.startAnimation(fabCloseAnimation);
		// The hidden items stop taking taps while the menu is closed.
		textFab.setClickable(false);
		navigatorFab.setClickable(false);
		isFabMenuOpen = false;

		// The backdrop turns transparent again and stops catching taps, as when setupChurch first
		// shows it.
		fabContainer.setBackgroundColor(Color.TRANSPARENT);
		fabContainer.setOnClickListener(null);
		fabContainer.setClickable(false);
	}

	/**
	 * Shared by every button, label and the container, and dispatched on the view id. It reads
	 * mChurch, so it depends on setupChurch having run.
	 */
	private final View.OnClickListener mGiveButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.fabGiveFloatButton) {
				// With a number set, the button toggles the menu. With the number blank and a
				// giving URL set, it opens that URL. With both blank, the tap does nothing.
				if (StringUtils.isNotBlank(mChurch.getTextToGiveNumber())) {
					if (!isFabMenuOpen) {
						expandFabMenu();
					} else {
						collapseFabMenu();
					}
				} else if (StringUtils.isNotBlank(mChurch.getGivingTabURL())) {
					owner.goUrl(mChurch.getGivingTabURL(), null, fragment.getArea(), null, true);
				}
			} else if (id == R.id.fabText || id == R.id.fabTextLabel) {
				// Sends to the church's text-to-give number, passing the current area and its id
				// along.
				SMS.sendSMS(owner, mChurch.getTextToGiveNumber(), fragment.getArea().getId(), fragment.getArea());
			} else if (id == R.id.fabNavigator || id == R.id.fabNavigatorLabel) {
				owner.goUrl(mChurch.getFloatingButtonGiveURL(), null, fragment.getArea(), null, true);
			} else if (id == R.id.fabContainer && isFabMenuOpen) {
				// A tap on the shadowed background closes the open FAB menu
				collapseFabMenu();
			}
		}
	};


}
