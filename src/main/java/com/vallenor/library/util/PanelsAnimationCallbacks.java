/*
 * Static methods shaped like the panel animation listener's start, end, check and update
 * callbacks. Each takes the listener, the animation helper and the two panel heights, and ignores
 * them all, so calling one has no effect beyond its return value.
 */
package com.vallenor.library.util;

public final class PanelsAnimationCallbacks
{
	// no-op implementations of PanelsAnimationUtils.PanelsAnimationListener callbacks
	public static void onAnimationStart (PanelsAnimationUtils.PanelsAnimationListener panelsAnimationListener, PanelsAnimationUtils panelsAnimationUtils, int firstPanelHeight, int secondPanelHeight) {}
	public static void onAnimationEnd (PanelsAnimationUtils.PanelsAnimationListener panelsAnimationListener, PanelsAnimationUtils panelsAnimationUtils, int firstPanelHeight, int secondPanelHeight) {}
	/**
	 * onAnimationCheck is the only one with a result, and it returns false whatever heights are
	 * passed.
	 */
	public static boolean onAnimationCheck (PanelsAnimationUtils.PanelsAnimationListener panelsAnimationListener, PanelsAnimationUtils panelsAnimationUtils, int firstPanelHeight, int secondPanelHeight) { return false; }
	public static void onAnimationUpdate (PanelsAnimationUtils.PanelsAnimationListener panelsAnimationListener, PanelsAnimationUtils panelsAnimationUtils, int firstPanelHeight, int secondPanelHeight) {}
}
