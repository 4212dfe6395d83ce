/*
 * Helpers for mailto links, and for handing an email to whichever mail client the user picks from
 * a chooser.
 */
package com.vallenor.library.externalapps;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

public class Email {
	private static final boolean DEBUG = false;
	private final static String  TAG   = "Email";

	public static final String EXTERNAL_APP_URI = "mailto:";

	public static boolean isValidUrl(String uri) {
		return uri.startsWith(EXTERNAL_APP_URI);
	}

	/**
	 * Strips a leading mailto: prefix, so "mailto:abc" becomes "abc"; input without the prefix
	 * comes back unchanged.
	 */
	public static String normalizeUrl(String email) {
		if (email.startsWith(EXTERNAL_APP_URI)) {
			email = email.substring(EXTERNAL_APP_URI.length());
		}

		return email;
	}

	/**
	 * Logs the action against the current church, then sends an ACTION_SEND intent carrying only
	 * the non-blank recipient, subject and body.
	 */
	public static void sendEmail(@NonNull LibAbstractActivity activity, @Nullable String email, @Nullable String subject, @Nullable String message, @NonNull String logAction, @Nullable AbstractArea area) {
		Stats.logAction(activity.getChurch().getId(), logAction, TAG);
		Intent i = new Intent(Intent.ACTION_SEND);

		if (StringUtils.isNotBlank(email)) {
			// EXTRA_EMAIL expects an array of recipients, hence the one-element array.
			i.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		}

		if (StringUtils.isNotBlank(subject)) {
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
		}

		if (StringUtils.isNotBlank(message)) {
			i.putExtra(Intent.EXTRA_TEXT, message);
		}
		// The message/rfc822 type steers the chooser towards mail apps rather than every app that
		// accepts text.
		i.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(i, activity.getString(R.string.choose_email_client)));
	}
}
