/*
 * Holds the app's server endpoints, built from string resources and a base URL, plus a few layout
 * constants. setBaseUrl normalises the base URL and recomputes the GCM server URL, and each URL
 * getter formats a resource pattern with the stored base. The info URL, base URL and search
 * backgrounds can be replaced after construction. The banner helpers are static and need only an
 * Activity.
 */
package com.vallenor.library;

import android.app.Activity;
import android.content.Context;

import com.vallenor.library.util.DeviceUtil;

public class Config {
    private static final String TAG = "Config";
    private static final boolean DEBUG = false;
    public static final int ITEMS_TO_LOAD = 20;

    private static final int BANNER_WIDTH = 851;
    private static final int BANNER_HEIGHT = 315;

    private final String gcmSenderId;

    private String postBaseUrl;
    private String getBaseUrl;
    private String infoUrl;
    private String gcmServerUrl;
    private String[] searchBackgrounds = null;
    private final Context mContext;

    public Config(Context context){
        mContext = context;
        gcmSenderId = context.getString(R.string.config_GMCSenderId);

        setBaseUrl(context.getString(R.string.default_base_url));
        infoUrl = context.getString(R.string.default_info_url);
        // setBaseUrl above has already set gcmServerUrl from the base URL, but this line
        // overwrites it with the default resource value. The value built from the base URL only
        // applies after a later setBaseUrl call.
        gcmServerUrl = context.getString(R.string.default_GMCServer_url);

    }

    public String getBaseUrl() {
        return getBaseUrl;
    }

    /**
     * baseUrl must be non-null, since startsWith is called on it. getBaseUrl and postBaseUrl
     * always end up equal: a value such as //host/path that does not start with http gets https:
     * put in front of both.
     */
    public void setBaseUrl(String baseUrl) {
        this.getBaseUrl = baseUrl;
        postBaseUrl = this.getBaseUrl;
        if (!this.getBaseUrl.startsWith("http")) { // Add the https scheme to scheme-relative URLs.
            this.getBaseUrl = "https:" + this.getBaseUrl;
            postBaseUrl = "https:" + postBaseUrl;
        }
        // Recomputed on every call, so the GCM URL follows the latest base URL.
        gcmServerUrl = mContext.getString(R.string.url_GMCServer_part, postBaseUrl);
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setSearchBackgrounds(String[] searchBackgrounds){
        this.searchBackgrounds = searchBackgrounds;
    }

    public String getChurchInfoUrl(String groupId) {
        // infoUrl is used as a format pattern, and groupId fills its first placeholder, so a
        // pattern set through setInfoUrl needs one.
        return String.format(infoUrl, groupId);
    }

    public String getFindGetUrl() {
        return mContext.getString(R.string.url_find_churches_part, getBaseUrl);
    }

    public String getPrayerWallCommitToPrayPostUrl() {
        return mContext.getString(R.string.url_prayerwall_commit_to_pray_part, postBaseUrl);
    }

    public String getPrayerWallCreateCommentPostUrl() {
        return mContext.getString(R.string.url_prayerwall_create_comment_part, postBaseUrl);
    }

    public String getPrayerWallCreatePostUrl() {
        return mContext.getString(R.string.url_prayerwall_create_post_part, postBaseUrl);
    }

    public String getPrayerWallPostsGetUrl(String seoMarker) {
        return mContext.getString(R.string.url_prayerwall_church_posts_part, getBaseUrl, seoMarker);
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getGcmServerPostUrl() {
        return gcmServerUrl;
    }

    //returns the search backgrounds set on this config
    public String[] getSearchBackgrounds (){
        // Returns the stored array itself, or null until setSearchBackgrounds is called.
        return this.searchBackgrounds;
    }

    public static int getBannerViewWidth(Activity activity) {
        return DeviceUtil.getDisplayWidth(activity);
    }

    public static int getBannerViewHeight(Activity activity) {
        // Keeps the 851 by 315 banner ratio using integer arithmetic with the multiplication done
        // first, so the result is truncated only once: a 1080-pixel-wide display gives 1080 * 315
        // / 851 = 399.
        return getBannerViewWidth(activity) * BANNER_HEIGHT / BANNER_WIDTH;
    }
}
