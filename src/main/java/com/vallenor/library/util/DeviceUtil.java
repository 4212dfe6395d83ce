/*
 * Answers questions about the device and starts system UI from a Context: Play services
 * availability, network state, the soft keyboard, text measurement, the app version, store pages
 * and external apps. The methods are static and independent; each reads system services or the
 * package manager at call time, and nothing is cached between calls.
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtil {
	/**
	 * Request code given to the Play services error dialog; the activity result of the fix comes
	 * back under it.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static boolean isGooglePlayServicesAvailable(Context context) {
		// Any status other than SUCCESS, even one the user could resolve, counts as unavailable.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/**
	 * Shows the Play services error dialog when the user can fix the problem; false when there is
	 * nothing to offer.
	 */
	public static boolean askGooglePlayServicesNotAvailable(Activity activity) {
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		int result = api.isGooglePlayServicesAvailable(activity);
		// A status the user cannot resolve gives no dialog, and getErrorDialog itself may return
		// null.
		Dialog dialog = api.isUserResolvableError(result) ? api.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST) : null;
		if (dialog == null) {
			return false;
		}
		dialog.show();
		return true;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = cm.getActiveNetwork();
		NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
		// False with no active network or when that network does not claim the INTERNET
		// capability; the capability alone does not prove the internet is reachable.
		return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	public static void hideSoftKeyboard(Activity activity) {
		if (activity != null) {
			View view = activity.getCurrentFocus();
			// With no focused view, the window's decor view supplies the window token, so the
			// keyboard can still be hidden.
			hideSoftKeyboard(view != null ? view : activity.getWindow().getDecorView(), activity);
		}
	}

	public static void hideSoftKeyboard(View view, Context context) {
		if (view != null && context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void focusEditText(EditText editText, Context context) {
		if (editText != null && context != null) {
			// Focus comes first so the input method has a focused view to show the keyboard for;
			// SHOW_IMPLICIT marks the request as not made directly by the user.
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Height of a plain TextView showing text at textSizePx, wrapped to width.
	 */
	public static int getTextViewHeight(Context context, String text, float textSizePx, int width) {
		// The view is never attached; it is measured with the context's default style and padding,
		// which count in the height.
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		textView.setText(text);
		// Width is at most width, so the text wraps there; height is unbounded, so every line
		// counts.
		textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null, and a missing package gives the same empty result.
			return version != null ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPlayStoreAppUrl(String packageName) {
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	public static void openStore(Context context, String packageName) {
		try {
			// The market scheme needs an app store to handle it; NEW_TASK lets a context that is
			// not an activity start it.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// The web fallback is not caught, so with no handler for it either,
			// ActivityNotFoundException reaches the caller.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreAppUrl(packageName)))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * Opens uri in an installed app other than a browser.
	 * @return false when no such app handles it.
	 */
	public static boolean launchNativeApp(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// On API level R (Android 11) and later, this flag makes startActivity throw
			// ActivityNotFoundException when only browsers could open uri; that is caught below.
			intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
		} else {
			PackageManager pm = context.getPackageManager();
			Set<String> apps = new HashSet<>();
			for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
				apps.add(info.activityInfo.packageName);
			}
			// Packages that open a bare http URL count as browsers and are removed; if uri
			// resolves only to a browser, the set ends empty.
			for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)) {
				apps.remove(info.activityInfo.packageName);
			}
			if (apps.isEmpty()) {
				return false;
			}
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static boolean hasPhoneAbility(Context context) {
		// Checks FEATURE_TELEPHONY only; it does not tell whether a SIM is present.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA_ANY holds for a front, back or external camera.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}
}
