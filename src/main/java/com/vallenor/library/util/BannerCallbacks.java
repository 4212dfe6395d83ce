/*
 * Static methods shaped like the banner listener's callbacks: each takes the listener first, then
 * that callback's arguments, and ignores all of them.
 */
package com.vallenor.library.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BannerCallbacks
{
	// no-op implementations of BannerHelper.BannerListener callbacks
	public static void onLoadStarted (BannerHelper.BannerListener bannerListener, ImageView bannerView, String url) {}
	/**
	 * onLoadFailed is the only one with a result, and it returns true whatever it is passed.
	 */
	public static boolean onLoadFailed (BannerHelper.BannerListener bannerListener, ImageView bannerView, Bitmap placeholder, String url) { return true; }
	public static void onResourceReady (BannerHelper.BannerListener bannerListener, Bitmap placeholder) {}
	public static void onResourceScaled (BannerHelper.BannerListener bannerListener, ImageView bannerView, Bitmap placeholder, int width, int height) {}
}
