/*
 * Preset external app whose fixed scheme also covers one web link prefix, so matching web links
 * are rewritten onto the app scheme.
 */
package com.vallenor.library.externalapps;

import com.vallenor.library.R;

public class SpotifyApp extends ExternalApp {
	public static final String APP_ID               = "SPOTIFY";

	private static final String APP_NAME            = "Spotify";
	private static final String APP_SCHEME          = "spotify://";
	private static final String[] ACCEPTED_URLS     = { "https://open.spotify.com/" };
	private static final String EXTERNAL_APP_PACKAGE = "com.spotify.music";

	public SpotifyApp() {
		super(APP_ID, APP_NAME);

		scheme = APP_SCHEME;
		appPackage = EXTERNAL_APP_PACKAGE;
		failureInstructionsMessage = application.getString(R.string.dialog_download_spotify_message);

		acceptedUrls = ACCEPTED_URLS;
	}

	/**
	 * Unlike the instance isValidUrl, this static check ignores the accepted web prefix and
	 * matches only the app scheme.
	 */
	public static boolean isValidSpotifyUrl(String uri) {
		return uri.startsWith(APP_SCHEME);
	}
}
