/*
 * Describes an app outside this one that can be launched by URL, together with the dialog shown
 * when the launch fails. Instances come either from subclasses that set a fixed scheme and
 * package, or from parseJSON, which builds one from a JSON entry and falls back to church-wide
 * texts. openApp maps a URL onto the app's own scheme with normalizeUrl, asks the device to open
 * it, and on failure offers a button that opens the store page for appPackage.
 */
package com.vallenor.library.externalapps;

import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExternalApp {
	private final static String TAG = "ExternalApp";

	protected final LibApplication application;
	protected final String id;
	protected final String name;
	protected String closeButtonTitle;
	protected String downloadButtonTitle;
	protected String failureInstructionsMessage;
	protected String scheme;
	protected String appPackage;
	/**
	 * Extra URL prefixes treated as this app's links; null when none were given, and normalizeUrl
	 * rewrites them onto scheme.
	 */
	protected String[] acceptedUrls;

	public ExternalApp(String id, String name) {
		this.application = LibApplication.getInstance();

		this.id = id;
		this.name = name;

		this.closeButtonTitle = application.getString(R.string.cancel);
		this.downloadButtonTitle = application.getString(R.string.external_apps_download_button_default_title);
	}

	/**
	 * Returns null when id, appName, appScheme or androidAppPackage is missing (getString throws
	 * and the catch logs it) or when the package is blank.
	 */
	public static ExternalApp parseJSON(Church church, JSONObject jApp) {
		try {
			// First check that we have the bare minimum to parse this
			String id = jApp.getString("id");
			String name = jApp.getString("appName");
			String scheme = jApp.getString("appScheme");
			String appPackage = jApp.getString("androidAppPackage");
			if (StringUtils.isBlank(appPackage)) { return null; }

			ExternalApp externalApp = new ExternalApp(id, name);

			// optString falls back to the church defaults when a key is absent; a null default
			// leaves the constructor's titles in place through the null checks below.
			String closeButtonTitle = jApp.optString("closeBtnTitle", church.getDefaultCloseBtnTitle());
			String downloadButtonTitle = jApp.optString("downloadBtnTitle", church.getDefaultDownloadBtnTitle());
			String failureInstructionsMessage = jApp.optString("failureInstructionsMessage", church.getDefaultFailureInstructionsMessage());
			JSONArray jOtherAcceptedUrls = jApp.optJSONArray("acceptedURLs");

			// Now that we know we have the bare minimum for an app, set it up
			externalApp.scheme = scheme;
			externalApp.appPackage = appPackage;

			if (closeButtonTitle != null) {
				externalApp.closeButtonTitle = closeButtonTitle;
			}

			if (downloadButtonTitle != null) {
				externalApp.downloadButtonTitle = downloadButtonTitle;
			}

			if (failureInstructionsMessage != null) {
				// Goes through the setter so the placeholders become format arguments.
				externalApp.setFailureInstructionsMessage(failureInstructionsMessage);
			}

			if (jOtherAcceptedUrls != null && jOtherAcceptedUrls.length() > 0) {
				List<String> acceptedUrls = new ArrayList<>();
				for (int i=0; i<jOtherAcceptedUrls.length(); i++) {
					acceptedUrls.add(jOtherAcceptedUrls.getString(i));
				}

				externalApp.acceptedUrls = acceptedUrls.toArray(new String[0]);
			}

			return externalApp;
		}
		catch (Exception ex) {
			Log.w(TAG, ex);
		}

		return null;
	}

	public String[] getAcceptedURLs() {
		return acceptedUrls;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getCloseButtonTitle() {
		return closeButtonTitle;
	}

	public String getDownloadButtonTitle() {
		return downloadButtonTitle;
	}

	public String getFailureInstructionsMessage() {
		// Formats the stored text with the store name as argument 1 and this app's name as
		// argument 2.
		if (failureInstructionsMessage == null) { return null; }
		return String.format(failureInstructionsMessage, "Play Store", name);
	}

	public String getFailureInstructionsTitle() {
		return application.getString(R.string.external_apps_instructions_title, name);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScheme() {
		return scheme;
	}

	/**
	 * True when the URL starts with the scheme or with any accepted prefix; null gives false.
	 */
	public boolean isValidUrl(String url) {
		if (url == null) { return false; }

		if (url.startsWith(scheme)) { return true; }
		if (acceptedUrls != null) {
			for (String otherScheme : acceptedUrls) {
				if (url.startsWith(otherScheme)) {
					return true;
				}
			}
		}

		return false;
	}

	public String normalizeUrl(String url) {
		if (url == null) { return null; }

		if (url.startsWith(scheme)) { return url; }
		if (acceptedUrls != null) {
			for (String otherScheme : acceptedUrls) {
				if (url.startsWith(otherScheme)) {
					return scheme + url.substring(otherScheme.length());
				}
			}
		}

		return null;
	}

	public void openApp(LibAbstractActivity activity) {
		// The bare scheme passes normalizeUrl unchanged, so this opens the app at its root.
		openApp(activity, getScheme());
	}

	public void openApp(LibAbstractActivity activity, String url) {
		// Only a failed launch shows the dialog; its positive button opens the store entry for
		// appPackage and the negative button just closes it.
		if (!DeviceUtil.launchNativeApp(activity, Uri.parse(normalizeUrl(url)))) {
			activity.showDialog(new MaterialAlertDialogBuilder(activity)
				.setTitle(getFailureInstructionsTitle())
				.setMessage(getFailureInstructionsMessage())
				.setPositiveButton(getDownloadButtonTitle(), (dialog, id) -> DeviceUtil.openStore(application, getAppPackage()))
				.setNegativeButton(getCloseButtonTitle(), null)
			);
		}
	}

	public void setFailureInstructionsMessage(String failureInstructionsMessage) {
		// Turns %%storename%% into %1$s and %%appname%% into %2$s, so "Get %%appname%%" is stored
		// as "Get %2$s" and later receives the app name.
		this.failureInstructionsMessage = failureInstructionsMessage.replace("%%storename%%", "%1$s").replace("%%appname%%", "%2$s");
	}
}
