/*
 * Preset external app with a fixed scheme, package and resource download message, plus a lookup of
 * its configured entry on a church.
 */
package com.vallenor.library.externalapps;

import com.vallenor.library.R;
import com.vallenor.library.model.Church;

public class YouVersionBibleApp extends ExternalApp {
	public static final String APP_ID               = "YOUVERSION";
	private static final String APP_NAME            = "YouVersion Bible";
	private static final String EXTERNAL_APP_SCHEMA  = "youversion://bible";
	private static final String EXTERNAL_APP_PACKAGE = "com.sirma.mobile.bible.android";

	public YouVersionBibleApp() {
		super(APP_ID, APP_NAME);

		scheme = EXTERNAL_APP_SCHEMA;
		appPackage = EXTERNAL_APP_PACKAGE;
		failureInstructionsMessage = application.getString(R.string.dialog_download_youversion_message);
	}

	/**
	 * Fetches the church's entry stored under APP_ID; that entry must be of this class, or the
	 * cast throws ClassCastException.
	 */
	public static YouVersionBibleApp getExternalApp(Church church) {
		return (YouVersionBibleApp)church.getExternalApp(APP_ID);
	}
}
