/*
 * Preset external app with a fixed id, display name, URL scheme and package, and a download
 * message read from string resources.
 */
package com.vallenor.library.externalapps;

import com.vallenor.library.R;

public class ElvantoApp extends ExternalApp {
	public static final String APP_ID               = "ELVANTO";
	private static final String APP_NAME            = "Elvanto";
	private static final String EXTERNAL_APP_SCHEMA  = "elvanto://";
	private static final String EXTERNAL_APP_PACKAGE = "com.elvanto.elvanto";

	public ElvantoApp() {
		super(APP_ID, APP_NAME);

		scheme = EXTERNAL_APP_SCHEMA;
		appPackage = EXTERNAL_APP_PACKAGE;
		failureInstructionsMessage = application.getString(R.string.dialog_download_elvanto_message);
	}

	/**
	 * Matches only the fixed scheme prefix; this app sets no accepted prefixes, so the instance
	 * isValidUrl agrees for non-null input.
	 */
	public static boolean isValidElvantoUrl(String uri) {
		return uri.startsWith(EXTERNAL_APP_SCHEMA);
	}
}
