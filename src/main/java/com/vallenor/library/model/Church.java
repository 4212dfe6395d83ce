/*
 * Holds one church's profile, branding colours, areas, giving options, multi-campus members,
 * notification groups, live streams and external apps as a mutable model filled through its
 * setters. reset() puts every configurable field back to defaults, taking the colours and the
 * default notification icon from app resources and registering the built-in external apps again.
 * Colour setters derive a black or white complementary colour and discard cached tint filters,
 * which getters then rebuild lazily. Area storage is delegated to an AreaIndex, and add, delete
 * and move calls are serialized by locking that index. The load level and loading flag let callers
 * track how far the church data has been filled in.
 */
package com.vallenor.library.model;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.externalapps.ElvantoApp;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SpotifyApp;
import com.vallenor.library.externalapps.YouVersionBibleApp;
import com.vallenor.library.repository.HttpClientFactory;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Church {
    private static final boolean DEBUG = false;
    private static final String TAG = "Church";
    /**
     * State spec matching a checked view; the leading minus in the next spec means the state must
     * be absent.
     */
    private static final int[] ICON_STATE_SELECTED = {android.R.attr.state_checked};
    private static final int[] ICON_STATE_UNSELECTED = {-android.R.attr.state_checked};
    /**
     * An empty spec matches any state set, so it serves as the fallback entry when placed last.
     */
    private static final int[] ICON_STATE_DEFAULT = {};
    /**
     * Order matters: ColorStateList uses the first spec that matches, so unchecked and checked
     * come before the catch-all default. getTabBarTextColorSelector supplies colours in the same
     * order.
     */
    private static final int[][] ICON_STATE_LIST = {ICON_STATE_UNSELECTED, ICON_STATE_SELECTED, ICON_STATE_DEFAULT};
    /**
     * Normalized by setOrganizationId, so a blank id is stored as null and never as an empty
     * string.
     */
    @Nullable
    private String organizationId;
    @Nullable
    private String locationId;
    private final String id;
    private String name;
    private String address1;
    private String address2;
    private String postalCode;
    private String city;
    private String state;
    private String country;
    private String phone;
    private String email;
    private String latitude;
    private String longitude;
    /**
     * Holds -1 when setDistance could not parse its input, as happens for null.
     */
    private float distance;
    private boolean noPhysicalAddress;
    private String website;
    private String appDownloadLink;
    private String facebookUser;
    private String twitterUser;
    private String youTubeUser;
    private String appSupportEmail;
    private String appWebsiteUrl;
    private boolean displayServices;
    private boolean recentActShowPopupOptions;
    private String denomination;
    protected boolean moderateNewPrayerWallPosts;
    private String description;
    private String logoURL;
    private String contactUsURL;
    private String aboutUsURL;
    private String bannerURL;
    private String navLogoURL;
    private String notificationIconURL;
    private int themeColor;
    /**
     * Cached tint built from themeColor; setThemeColorColor sets it to null so the next
     * getThemeColorFilter call rebuilds it.
     */
    private ColorFilter themeColorFilter;
    private int themeComplementaryColor;
    private ColorFilter themeComplementaryColorFilter;
    private int navBarColor;
    private ColorFilter navBarColorFilter;
    private int navBarComplementaryColor;
    private ColorFilter navBarComplementaryColorFilter;
    /**
     * Zero means "not yet derived": getStatusBarColor computes it from navBarColor on demand and
     * setNavBarColor sets it back to zero.
     */
    private int statusBarColor;
    private int complementatyStatusBarColor;
    private int tabBarBackgroundColor;
    private int tabBarActiveIconColor;
    private ColorFilter tabBarActiveIconColorFilter;
    private int tabBarIconColor;
    private ColorFilter tabBarIconsColorFilter;
    private boolean disableSlideoutMenu;
    private boolean disableGive;
    private String aboutAppDescription;
    private ChurchMessage churchMessage;
    /**
     * Boxed so that null is a third value besides true and false; reset stores null.
     */
    private Boolean useExternalBrowser;
    /**
     * All add, delete and move calls lock this object; lookups go to it without the lock.
     */
    private final AreaIndex areaIndex;
    private String homeAreaId;
    private boolean showFloatingGiveButton;
    private Icon floatingGiveButtonIcon;
    private String floatingButtonGiveLabel;
    private String textToGiveNumber;
    private String textToGiveLabel;
    private String floatingButtonGiveURL;
    private String givingTabURL;
    private String givingAreaId;
    /**
     * Mutable list handed out as is by getMembers; setEnabledNotifications writes through to the
     * entry whose churchId matches this church's id.
     */
    private final List<MultiCampusMember> members = new ArrayList<>();
    private String membersMenuTitle;
    /**
     * Starts equal to this church's own id, both in the constructor and after reset.
     */
    private String masterCampusId;
    private boolean initializedMulticampus;
    /**
     * Stays null until addTutorialCard or initializedAsCustomCards creates it, so getTutorialCards
     * can return null as well as an empty list.
     */
    private List<TutorialCard> tutorialCards = null;
    /**
     * Custom label overrides keyed by CUSTOM_LABEL; created lazily by addCustomLabel and read by
     * getCustomLabel, which copes with it being null.
     */
    private Map<CUSTOM_LABEL, String> tutorialLabels = null;
    private Date lastPhotosUpdate;
    private Date updated;
    private final LibApplication mContext;
    /**
     * Kept sorted by addNotificationGroup; the getter returns this live list, so items added
     * through it bypass the sort.
     */
    private final List<NotificationGroup> notificationGroups = new ArrayList<>();
    private Date notificationGroupsLastUpdate;
    private Date notificationGroupsLastDialog;
    private boolean enabledNotifications;
    private String liveStreamsUrl = null;
    /**
     * Keyed by stream id, so adding a stream with an existing id replaces the earlier one.
     */
    private final Map<String, LiveStream> liveStreams = new HashMap<>();
    /**
     * Boxed and nullable: both start as true, but setters accept null, so callers unboxing the
     * getter result must handle that.
     */
    @Nullable
    private Boolean facebookLoginEnabled = true, googleLoginEnabled = true;

    private String flurryAPIKey;
    /**
     * Keyed by ExternalApp.getId(); reset clears it and registers the three built-in apps again.
     */
    private final Map<String, ExternalApp> externalApps = new HashMap<>();
    private String defaultCloseBtnTitle, defaultDownloadBtnTitle, defaultFailureInstructionsMessage;
    /**
     * Set to a decoded resource bitmap only when the notification icon URL is null; otherwise it
     * stays null until setNotificationIconBitmap supplies one.
     */
    private Bitmap notificationIconBitmap;
    /**
     * Built once by getLatLng from the latitude and longitude strings and returned unchanged
     * afterwards.
     */
    private LatLng latLng;
    private boolean showOnboardingMessage;

    /**
     * isLoaded reports true only for FULL_LOADED; reset returns the church to NOT_LOADED and
     * setLoaded stores whatever level is given.
     */
    public enum LOAD_LEVEL {
        NOT_LOADED,
        ONLY_BASIC,
        ONLY_INFO,
        FULL_LOADED
    }

    /**
     * Keys for overridable UI labels; the constant names are matched case-sensitively by find, so
     * spelling them differently breaks lookups.
     */
    public enum CUSTOM_LABEL {
        contact, favorites, giving, inbox, search, settings, share, close,
        wallLikeButtonText,
        wallLikeCountText;
        /**
         * valueOf throws for an unknown name and for null, and both are caught so the method
         * returns null. For example find("inbox") gives inbox while find("Inbox") gives null.
         */
        @Nullable
        public static CUSTOM_LABEL find(String name) {
            try {
                return valueOf(name);
            } catch (Exception ignore) {
            }
            return null;
        }
    }

    /**
     * A campus entry of a multi-campus church, pairing a church id and display name with its own
     * notification switch, which starts off.
     */
    public static class MultiCampusMember {
        private final String churchId;
        private final String name;
        private boolean enabledNotifications;
        public MultiCampusMember(String churchId, String name) {
            this.churchId = churchId;
            this.name = name;
            enabledNotifications = false;
        }
        public String getChurchId() {
            return this.churchId;
        }
        public String getName() {
            return this.name;
        }
        public boolean isEnabledNotifications() {
            return enabledNotifications;
        }
        public void setEnabledNotifications(boolean enabledNotifications) {
            this.enabledNotifications = enabledNotifications;
        }
    }

    private Drawable clone(@NonNull Drawable drawable) {
        return drawable.mutate().getConstantState().newDrawable();
    }

    /**
     * Progress of loading this church's data; setLoaded writes it and reset returns it to
     * NOT_LOADED.
     */
    private LOAD_LEVEL loadLevel = LOAD_LEVEL.NOT_LOADED;
    private boolean loading;
    private boolean online = true;

    /**
     * Only the id, the context, an empty area index and the multi-campus defaults are set here;
     * colours stay zero and no external apps exist until reset() runs.
     */
    public Church(String id) {
        mContext = LibApplication.getInstance();
        this.id = id;
        areaIndex = new AreaIndex(this);
        masterCampusId = id;
        initializedMulticampus = true;
    }

    /**
     * Locks the index so concurrent add, delete and move calls cannot interleave their changes.
     */
    public void addArea(AbstractArea area, int index) {
        synchronized (areaIndex) {
            areaIndex.addArea(area, index);
        }
    }

    /**
     * Creates the label map on first use; a second call with the same key replaces the earlier
     * text.
     */
    public void addCustomLabel(CUSTOM_LABEL customLabel, String text) {
        if (tutorialLabels == null) {
            tutorialLabels = new HashMap<>();
        }
        tutorialLabels.put(customLabel, text);
    }

    public void addExternalApp(ExternalApp externalApp) {
        externalApps.put(externalApp.getId(), externalApp);
    }

    public void addLiveStream(LiveStream liveStream) {
        liveStreams.put(liveStream.getId(), liveStream);
    }

    /**
     * Re-sorts after every insertion so the list stays in NotificationGroup's natural order; this
     * requires the groups to be mutually comparable and costs a full sort per add.
     */
    public void addNotificationGroup(NotificationGroup notificationGroup) {
        notificationGroups.add(notificationGroup);
        Collections.sort(notificationGroups);
    }

    /**
     * Ensures the list exists before adding, so the first card turns getTutorialCards from null
     * into a one-element list.
     */
    public void addTutorialCard(TutorialCard card) {
        initializedAsCustomCards();
        tutorialCards.add(card);
    }

    public void deleteArea(@NotNull AbstractArea area) {
        synchronized (areaIndex) {
            areaIndex.deleteArea(area);
        }
    }

    /**
     * Compares nearly every field, including runtime state such as loading, online and loadLevel,
     * while organizationId, locationId, liveStreamsUrl, the login flags and the context take no
     * part.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        Church church = (Church) other;
        return  loading == church.loading &&
                online == church.online &&
                Float.compare(church.distance, distance) == 0 &&
                noPhysicalAddress == church.noPhysicalAddress &&
                displayServices == church.displayServices &&
                recentActShowPopupOptions == church.recentActShowPopupOptions &&
                moderateNewPrayerWallPosts == church.moderateNewPrayerWallPosts &&
                themeColor == church.themeColor &&
                themeComplementaryColor == church.themeComplementaryColor &&
                navBarColor == church.navBarColor &&
                navBarComplementaryColor == church.navBarComplementaryColor &&
                statusBarColor == church.statusBarColor &&
                complementatyStatusBarColor == church.complementatyStatusBarColor &&
                tabBarBackgroundColor == church.tabBarBackgroundColor &&
                tabBarActiveIconColor == church.tabBarActiveIconColor &&
                tabBarIconColor == church.tabBarIconColor &&
                disableGive == church.disableGive &&
                disableSlideoutMenu == church.disableSlideoutMenu &&
                showFloatingGiveButton == church.showFloatingGiveButton &&
                initializedMulticampus == church.initializedMulticampus &&
                enabledNotifications == church.enabledNotifications &&
                showOnboardingMessage == church.showOnboardingMessage &&
                id.equals(church.id) &&
                Objects.equals(updated, church.updated) &&
                Objects.equals(name, church.name) &&
                loadLevel == church.loadLevel &&
                Objects.equals(address1, church.address1) &&
                Objects.equals(address2, church.address2) &&
                Objects.equals(city, church.city) &&
                Objects.equals(postalCode, church.postalCode) &&
                Objects.equals(state, church.state) &&
                Objects.equals(country, church.country) &&
                Objects.equals(phone, church.phone) &&
                Objects.equals(email, church.email) &&
                Objects.equals(latitude, church.latitude) &&
                Objects.equals(longitude, church.longitude) &&
                Objects.equals(latLng, church.latLng) &&
                Objects.equals(website, church.website) &&
                Objects.equals(denomination, church.denomination) &&
                Objects.equals(facebookUser, church.facebookUser) &&
                Objects.equals(twitterUser, church.twitterUser) &&
                Objects.equals(youTubeUser, church.youTubeUser) &&
                Objects.equals(appSupportEmail, church.appSupportEmail) &&
                Objects.equals(appWebsiteUrl, church.appWebsiteUrl) &&
                Objects.equals(appDownloadLink, church.appDownloadLink) &&
                Objects.equals(lastPhotosUpdate, church.lastPhotosUpdate) &&
                Objects.equals(themeColorFilter, church.themeColorFilter) &&
                Objects.equals(themeComplementaryColorFilter, church.themeComplementaryColorFilter) &&
                Objects.equals(navBarColorFilter, church.navBarColorFilter) &&
                Objects.equals(navBarComplementaryColorFilter, church.navBarComplementaryColorFilter) &&
                Objects.equals(tabBarActiveIconColorFilter, church.tabBarActiveIconColorFilter) &&
                Objects.equals(tabBarIconsColorFilter, church.tabBarIconsColorFilter) &&
                Objects.equals(logoURL, church.logoURL) &&
                Objects.equals(contactUsURL, church.contactUsURL) &&
                Objects.equals(aboutUsURL, church.aboutUsURL) &&
                Objects.equals(bannerURL, church.bannerURL) &&
                Objects.equals(navLogoURL, church.navLogoURL) &&
                Objects.equals(notificationIconURL, church.notificationIconURL) &&
                Objects.equals(notificationIconBitmap, church.notificationIconBitmap) &&
                Objects.equals(description, church.description) &&
                Objects.equals(aboutAppDescription, church.aboutAppDescription) &&
                Objects.equals(churchMessage, church.churchMessage) &&
                Objects.equals(useExternalBrowser, church.useExternalBrowser) &&
                Objects.equals(areaIndex, church.areaIndex) &&
                Objects.equals(homeAreaId, church.homeAreaId) &&
                Objects.equals(floatingGiveButtonIcon, church.floatingGiveButtonIcon) &&
                Objects.equals(textToGiveNumber, church.textToGiveNumber) &&
                Objects.equals(textToGiveLabel, church.textToGiveLabel) &&
                Objects.equals(floatingButtonGiveURL, church.floatingButtonGiveURL) &&
                Objects.equals(floatingButtonGiveLabel, church.floatingButtonGiveLabel) &&
                Objects.equals(givingTabURL, church.givingTabURL) &&
                Objects.equals(givingAreaId, church.givingAreaId) &&
                Objects.equals(membersMenuTitle, church.membersMenuTitle) &&
                Objects.equals(members, church.members) &&
                Objects.equals(masterCampusId, church.masterCampusId) &&
                Objects.equals(tutorialCards, church.tutorialCards) &&
                Objects.equals(tutorialLabels, church.tutorialLabels) &&
                Objects.equals(notificationGroupsLastUpdate, church.notificationGroupsLastUpdate) &&
                Objects.equals(notificationGroups, church.notificationGroups) &&
                Objects.equals(notificationGroupsLastDialog, church.notificationGroupsLastDialog) &&
                Objects.equals(flurryAPIKey, church.flurryAPIKey) &&
                Objects.equals(liveStreams, church.liveStreams) &&
                Objects.equals(externalApps, church.externalApps) &&
                Objects.equals(defaultCloseBtnTitle, church.defaultCloseBtnTitle) &&
                Objects.equals(defaultDownloadBtnTitle, church.defaultDownloadBtnTitle) &&
                Objects.equals(defaultFailureInstructionsMessage, church.defaultFailureInstructionsMessage);
    }

    public String getAboutAppDescription() {
        return aboutAppDescription;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    @Nullable
    public AlertsArea getAlertsArea() {
        return getAreaByType("alert");
    }

    public <ABT extends AbstractArea> List<ABT> getAllAreaByType(@NotNull String areaTypeId) {
        return areaIndex.getAllAreaByType(areaTypeId);
    }

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public String getAppSupportEmail() {
        return appSupportEmail;
    }

    public String getAppWebsiteUrl() {
        return appWebsiteUrl;
    }

    public <ABI extends AbstractArea> ABI getAreaById(String id) {
        return areaIndex.getAreaById(id);
    }

    public <ABT extends AbstractArea> ABT getAreaByType(@NotNull String areaTypeId) {
        return areaIndex.getAreaByType(areaTypeId);
    }

    public int getAreaIndexByType(String areaTypeId) {
        return areaIndex.getAreaIndexByType(areaTypeId);
    }

    /**
     * Returns a read-only view, so callers must change areas through addArea, deleteArea or
     * moveArea, which take the index lock.
     */
    public List<AbstractArea> getAreas() {
        return Collections.unmodifiableList(areaIndex.getAreas());
    }

    public String getBannerURL() {
        return bannerURL;
    }

    @Nullable
    public ChurchMessage getChurchMessage() {
        return churchMessage;
    }

    public String getCity() {
        return city;
    }

    /**
     * Joins the non-empty parts with a comma and space: city "Austin" with state "TX" gives
     * "Austin, TX", an empty city gives "TX", and both empty or null give null.
     */
    public String getCityState() {
        String cityState = (city != null && !city.isEmpty()) ? city : null;
        if (state != null && !state.isEmpty()) {
            if (cityState != null) {
                cityState += ", " + state;
            } else {
                cityState = state;
            }
        }
        return cityState;
    }

    /**
     * Derived lazily from getStatusBarColor, which may itself be derived first from navBarColor. A
     * dark status bar yields white, any other yields black; both are non-zero, so the result stays
     * cached until setNavBarColor resets it to zero.
     */
    public int getComplementaryStatusBarColor() {
        if (complementatyStatusBarColor == 0) {
            complementatyStatusBarColor = ColorUtil.isDarkColor(getStatusBarColor()) ? Color.WHITE : Color.BLACK;
        }
        return complementatyStatusBarColor;
    }

    public String getContactUsURL() {
        return contactUsURL;
    }

    public LibApplication getContext() {
        return mContext;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Resolves the default from string resources before the lookup, even when a custom label ends
     * up being used.
     */
    public String getCustomLabel(@Nullable CUSTOM_LABEL customLabelId, @StringRes int defaultLabelId) {
        return getCustomLabel(customLabelId, mContext.getString(defaultLabelId));
    }

    /**
     * Returns the custom text only when the map exists and holds a non-null value for the key;
     * otherwise the caller's default comes back, including when customLabelId is null.
     */
    public String getCustomLabel(@Nullable CUSTOM_LABEL customLabelId, String defaultLabel) {
        if (tutorialLabels != null) {
            String customLabel = tutorialLabels.get(customLabelId);
            if (customLabel != null) {
                return customLabel;
            }
        }
        return defaultLabel;
    }

    public String getDefaultCloseBtnTitle() {
        return defaultCloseBtnTitle;
    }

    public String getDefaultDownloadBtnTitle() {
        return defaultDownloadBtnTitle;
    }

    public String getDefaultFailureInstructionsMessage() {
        return defaultFailureInstructionsMessage;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getDescription() {
        return description;
    }

    public float getDistance() {
        return this.distance;
    }

    public String getEmail() {
        return email;
    }

    public ExternalApp getExternalApp(String external_app_id) {
        return externalApps.get(external_app_id);
    }

    /**
     * Returns the first registered app that accepts the link; since the apps sit in a HashMap the
     * order is unspecified, so if several accept the same link which one wins is not defined.
     */
    @Nullable
    public ExternalApp getExternalAppForUrl(String href) {
        for (ExternalApp externalApp : externalApps.values()) {
            if (externalApp.isValidUrl(href)) {
                return externalApp;
            }
        }
        return null;
    }

    /**
     * Appends the stored user name to the page base without checking it; a null user yields null,
     * while an empty user yields just the base.
     */
    public String getFacebookURL() {
        return facebookUser != null ? "https://www.facebook.com/"+facebookUser : null;
    }

    public String getFacebookUser() {
        return facebookUser;
    }

    public String getFloatingButtonGiveLabel() {
        return floatingButtonGiveLabel;
    }

    public String getFloatingButtonGiveURL() {
        return floatingButtonGiveURL;
    }

    public Icon getFloatingGiveButtonIcon() {
        return floatingGiveButtonIcon;
    }

    public String getFlurryAPIKey() {
        return flurryAPIKey;
    }

    /**
     * Joins the two address lines the same way getCityState joins city and state: both non-empty
     * give "line1, line2", one gives just that line, none gives null.
     */
    public String getFullAddress() {
        String fullAddress = (address1 != null && !address1.isEmpty()) ? address1 : null;
        if (address2 != null && !address2.isEmpty()) {
            if (fullAddress != null) {
                fullAddress += ", " + address2;
            } else {
                fullAddress = address2;
            }
        }
        return fullAddress;
    }

    public String getGiveAreaId() {
        return givingAreaId;
    }

    public String getGivingTabURL() {
        return givingTabURL;
    }

    public AbstractArea getHomeArea() {
        return getAreaById(homeAreaId);
    }

    public String getHomeAreaId() {
        return homeAreaId;
    }

    public String getId() {
        return id;
    }

    public Date getLastPhotosUpdate() {
        return lastPhotosUpdate;
    }

    /**
     * Parses the two coordinate strings on first call and caches the point. A null or unparsable
     * string throws inside the try and is ignored, leaving null; the point is also left null when
     * either coordinate is exactly zero, so "0" and "12.5" give no location.
     */
    public LatLng getLatLng() {
        try{
            if (latLng == null) {
                double lat = Double.parseDouble(latitude);
                double lng = Double.parseDouble(longitude);
                if (lat != 0 && lng != 0) {
                    latLng = new LatLng(lat, lng);
                }
            }
        } catch (Exception ignore){}
        return latLng;
    }

    public String getLatitude() {
        return latitude;
    }

    @Nullable
    public LiveStream getLiveStream(String streamId) {
        return liveStreams.get(streamId);
    }

    public int getLiveStreamsCount() {
        return liveStreams.size();
    }

    public String getLiveStreamsUrl() {
        return liveStreamsUrl;
    }

    public LOAD_LEVEL getLoadLevel() {
        return loadLevel;
    }

    @Nullable
    public String getLocationId() {
        return locationId;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMasterCampusId() {
        return masterCampusId;
    }

    /**
     * Returns the live member list, not a copy, so changes by callers show up in this church's
     * state and in equals.
     */
    public List<MultiCampusMember> getMembers() {
        return members;
    }

    public String getMembersMenuTitle() {
        return membersMenuTitle;
    }

    public String getName() {
        return name;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    /**
     * Built on demand with SRC_IN, which paints the colour over the drawable while keeping its
     * alpha; setNavBarColor sets the cache to null so the next call builds a filter for the new
     * colour.
     */
    public ColorFilter getNavBarColorFilter() {
        if (navBarColorFilter == null) {
            navBarColorFilter = new PorterDuffColorFilter(navBarColor, PorterDuff.Mode.SRC_IN);
        }
        return navBarColorFilter;
    }

    public ColorStateList getNavBarColorStateList() {
        return ColorStateList.valueOf(navBarColor);
    }

    public int getNavBarComplementaryColor() {
        return navBarComplementaryColor;
    }

    public ColorFilter getNavBarComplementaryColorFilter() {
        if (navBarComplementaryColorFilter == null) {
            navBarComplementaryColorFilter = new PorterDuffColorFilter(navBarComplementaryColor, PorterDuff.Mode.SRC_IN);
        }
        return navBarComplementaryColorFilter;
    }

    public String getNavLogoURL() {
        return navLogoURL;
    }

    public List<NotificationGroup> getNotificationGroups() {
        return notificationGroups;
    }

    public Date getNotificationGroupsLastDialog() {
        return notificationGroupsLastDialog;
    }

    public Date getNotificationGroupsLastUpdate() {
        return notificationGroupsLastUpdate;
    }

    public Bitmap getNotificationIconBitmap() {
        return notificationIconBitmap;
    }

    public String getNotificationIconURL() {
        return notificationIconURL;
    }

    @Nullable
    public String getOrganizationId() {
        return organizationId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Only areas that are SermonSeriesListArea instances are checked, and the first one whose feed
     * id equals appFeedId is returned. appFeedId must be non-null because equals is called on it.
     */
    @Nullable
    public SermonSeriesListArea getSermonSeriesListArea(final String appFeedId) {
        List<AbstractArea> areaList = areaIndex.getAreas();
        // Iterates over a copy so that areas added or moved while the loop runs don't affect the
        // iteration.
        List<AbstractArea> copyOfAreas = new ArrayList<>(areaList);
        for (AbstractArea checkArea : copyOfAreas) {
            if (checkArea instanceof SermonSeriesListArea) {
                SermonSeriesListArea sermonArea = (SermonSeriesListArea) checkArea;
                if (appFeedId.equals(sermonArea.getAppFeedId())) {
                    return sermonArea;
                }
            }
        }
        return null;
    }

    public String getState() {
        return state;
    }

    /**
     * Zero acts as the "not computed" marker: the first call darkens navBarColor with factor 0.8f
     * and caches it. If the result were itself zero it would simply be recomputed on each call.
     */
    public int getStatusBarColor() {
        if (statusBarColor == 0) {
            statusBarColor = ColorUtil.darken(navBarColor, 0.8f);
        }
        return statusBarColor;
    }

    public int getTabBarActiveIconColor() {
        return tabBarActiveIconColor;
    }

    public ColorFilter getTabBarActiveIconColorFilter() {
        if (tabBarActiveIconColorFilter == null) {
            tabBarActiveIconColorFilter = new PorterDuffColorFilter(tabBarActiveIconColor, PorterDuff.Mode.SRC_IN);
        }
        return tabBarActiveIconColorFilter;
    }

    public int getTabBarBackgroundColor() {
        return tabBarBackgroundColor;
    }

    public int getTabBarIconColor() {
        return tabBarIconColor;
    }

    public ColorFilter getTabBarIconColorFilter() {
        if (tabBarIconsColorFilter == null) {
            tabBarIconsColorFilter = new PorterDuffColorFilter(tabBarIconColor, PorterDuff.Mode.SRC_IN);
        }
        return tabBarIconsColorFilter;
    }

    /**
     * Entries line up with ICON_STATE_LIST: unchecked gets the icon colour, checked gets the
     * active colour, and any other state falls through to the icon colour. A new list is built on
     * each call from the current colours.
     */
    public ColorStateList getTabBarTextColorSelector() {
        return new ColorStateList(
                ICON_STATE_LIST,
                new int[]{
                        tabBarIconColor,
                        tabBarActiveIconColor,
                        tabBarIconColor
                }
        );
    }

    public String getTextToGiveLabel() {
        return textToGiveLabel;
    }

    public String getTextToGiveNumber() {
        return textToGiveNumber;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public ColorFilter getThemeColorFilter() {
        if (themeColorFilter == null) {
            themeColorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        }
        return themeColorFilter;
    }

    public int getThemeComplementaryColor() {
        return themeComplementaryColor;
    }

    public ColorFilter getThemeComplementaryColorFilter() {
        if (themeComplementaryColorFilter == null) {
            themeComplementaryColorFilter = new PorterDuffColorFilter(themeComplementaryColor, PorterDuff.Mode.SRC_IN);
        }
        return themeComplementaryColorFilter;
    }

    public ColorStateList getThemeComplementarySelector() {
        return ColorStateList.valueOf(themeComplementaryColor);
    }

    public ColorStateList getThemeSelector() {
        return ColorStateList.valueOf(themeColor);
    }

    /**
     * May return null when no card was ever added and initializedAsCustomCards was not called.
     */
    public List<TutorialCard> getTutorialCards() {
        return tutorialCards;
    }

    public String getTwitterURL() {
        return twitterUser != null ? "https://twitter.com/"+twitterUser : null;
    }

    public String getTwitterUser() {
        return twitterUser;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getWebsite() {
        return website;
    }

    public String getYouTubeUser() {
        return youTubeUser;
    }

    /**
     * Hashes only the id; equals also compares the id, so equal churches always share a hash,
     * while two copies of one church with different data hash alike yet are unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Creates an empty card list if none exists and otherwise keeps the existing cards.
     */
    public void initializedAsCustomCards() {
        if (tutorialCards == null) {
            tutorialCards = new ArrayList<>();
        }
    }

    /**
     * Drops cached copies of the church-level images and of every area's banner so that later
     * loads fetch them again; each banner is passed separately, one call per area.
     */
    public void invalidateImages() {
        HttpClientFactory.INSTANCE.invalidateCachedFile(logoURL, bannerURL, contactUsURL, aboutUsURL, navLogoURL);
        for (AbstractArea area : areaIndex.getAreas()) {
            String images = area.getBannerURL();
            HttpClientFactory.INSTANCE.invalidateCachedFile(images);
        }
    }

    public boolean isDisableGive() {
        return disableGive;
    }

    public boolean isDisplayServices() {
        return displayServices;
    }

    public boolean isEnabledNotifications() {
        return enabledNotifications;
    }

    public Boolean isFacebookLoginEnabled() {
        return facebookLoginEnabled;
    }

    public Boolean isGoogleLoginEnabled() {
        return googleLoginEnabled;
    }

    public boolean isInitializedMulticampus() {
        return initializedMulticampus;
    }

    /**
     * Only FULL_LOADED counts; ONLY_BASIC and ONLY_INFO both return false.
     */
    public boolean isLoaded() {
        return loadLevel == LOAD_LEVEL.FULL_LOADED;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isModerateNewPrayerWallPosts() {
        return moderateNewPrayerWallPosts;
    }

    public boolean isNoPhysicalAddress() {
        return noPhysicalAddress;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRecentActShowPopupOptions() {
        return recentActShowPopupOptions;
    }

    public boolean isShowFloatingGiveButton() {
        return showFloatingGiveButton;
    }

    public Boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    /**
     * Takes the same index lock as addArea and deleteArea.
     */
    public void moveArea(AbstractArea area, int newIndex) {
        synchronized (areaIndex) {
            areaIndex.moveArea(area, newIndex);
        }
    }

    /**
     * The cast relies on getAreas(Class) returning only areas of that type; each is told about the
     * login in index order.
     */
    public void onUserLogin(){
        for (AbstractArea area : areaIndex.getAreas(AbstractArea.UserProtectedContent.class)) {
            ((AbstractArea.UserProtectedContent) area).onUserLogin();
        }
    }

    public void onUserLogout(){
        for (AbstractArea area : areaIndex.getAreas(AbstractArea.UserProtectedContent.class)) {
            ((AbstractArea.UserProtectedContent) area).onUserLogout();
        }
    }

    /**
     * Warms the cache for the same church-level images that invalidateImages drops, but not for
     * area banners.
     */
    public void preloadImages() {
        HttpClientFactory.INSTANCE.preloadCachedFile(logoURL, bannerURL, contactUsURL, aboutUsURL, navLogoURL);
    }

    /**
     * Copies the field into a local before testing it so the null check and the returned value see
     * the same reference. Because setOrganizationId stores blank ids as null, a church given "  "
     * also throws here.
     */
    @NonNull
    public String requireOrganizationId() {
        String organizationId = this.organizationId;
        if (organizationId == null) {
            throw new IllegalStateException("No organization set");
        }
        return organizationId;
    }

    /**
     * Returns the church to its defaults. latLng, updated, lastPhotosUpdate, loading, the two
     * login flags and the tutorial flags stay as they were.
     */
    public void reset() {
        loadLevel = LOAD_LEVEL.NOT_LOADED;
        setOrganizationId(null);
        setLocationId(null);

        setName(null);

        setOnline(true);
        setAddress1(null);
        setAddress2(null);
        setPostalCode(null);
        setCity(null);
        setState(null);
        setCountry(null);
        setPhone(null);
        setEmail(null);
        setLatitude(null);
        setLongitude(null);
        // Passing null makes parseFloat throw, so distance becomes -1 rather than 0.
        setDistance(null);
        setNoPhysicalAddress(false);
        setWebsite(null);
        setAppDownloadLink(null);
        setFacebookUser(null);
        setTwitterUser(null);
        setYouTubeUser(null);
        setAppSupportEmail(null);
        setAppWebsiteUrl(null);
        setDisplayServices(true);
        setRecentActShowPopupOptions(false);
        setDenomination(null);
        setModerateNewPrayerWallPosts(true);
        this.description = null;
        setChurchMessage(null);
        setLogoURL(null);
        setContactUsURL(null);
        setAbouUsURL(null);
        setBannerURL(null);
        setNavLogoURL(null);
        // A null URL makes the setter decode the bundled notification icon into
        // notificationIconBitmap.
        setNotificationIconURL(null);

        // These setters also recompute the complementary colours and clear cached filters and
        // derived status bar colours, which direct field writes would not do.
        setThemeColorColor(mContext.getColor(R.color.themeColor));
        setNavBarColor(mContext.getColor(R.color.navBarColor));
        setTabBarBackgroundColor(mContext.getColor(R.color.tabBarBackgroundColor));
        setTabBarIconColor(mContext.getColor(R.color.tabBarIconColor));
        setTabBarActiveIconColor(mContext.getColor(R.color.tabBarActiveIconColor));
        this.disableSlideoutMenu = false;
        setUseExternalBrowser(null);
        setDisableGive(false);
        setAboutAppDescription(null);

        // Cleared without the index lock that addArea, deleteArea and moveArea take.
        areaIndex.clear();
        this.homeAreaId = null;
        this.showFloatingGiveButton = false;
        this.floatingGiveButtonIcon = null;
        this.floatingButtonGiveLabel = null;
        this.textToGiveNumber = null;
        this.textToGiveLabel = null;
        this.floatingButtonGiveURL = null;
        this.givingTabURL = null;
        this.givingAreaId = null;

        this.members.clear();
        this.membersMenuTitle = null;
        // Brings back the constructor's single-campus state: the church is its own master campus.
        this.masterCampusId = this.id;
        this.initializedMulticampus = true;

        this.tutorialCards = null;
        this.tutorialLabels = null;

        this.notificationGroupsLastUpdate = null;
        this.notificationGroups.clear();
        this.notificationGroupsLastDialog = null;
        // Runs after members.clear(), so no member entry matches and only the church's own flag
        // becomes true.
        setEnabledNotifications(true);

        flurryAPIKey = null;

        // Also clears the default button titles and failure message before the built-in apps are
        // added back.
        initExternalApps();

        this.liveStreamsUrl = null;
        liveStreams.clear();
        showOnboardingMessage = true;
    }

    public void setAbouUsURL(String aboutUsURL) {
        this.aboutUsURL = aboutUsURL;
    }

    public void setAboutAppDescription(String aboutAppDescription) {
        this.aboutAppDescription = aboutAppDescription;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAppDownloadLink(String appDownloadLink) {
        this.appDownloadLink = appDownloadLink;
    }

    public void setAppSupportEmail(String appSupportEmail) {
        this.appSupportEmail = appSupportEmail;
    }

    public void setAppWebsiteUrl(String appWebsiteUrl) {
        this.appWebsiteUrl = appWebsiteUrl;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public void setChurchMessage(ChurchMessage churchMessage) {
        this.churchMessage = churchMessage;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactUsURL(String contactUsURL) {
        this.contactUsURL = contactUsURL;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDefaultCloseBtnTitle(String defaultCloseBtnTitle) {
        this.defaultCloseBtnTitle = defaultCloseBtnTitle;
    }

    public void setDefaultDownloadBtnTitle(String defaultDownloadBtnTitle) {
        this.defaultDownloadBtnTitle = defaultDownloadBtnTitle;
    }

    public void setDefaultFailureInstructionsMessage(String defaultFailureInstructionsMessage) {
        this.defaultFailureInstructionsMessage = defaultFailureInstructionsMessage;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisableGive(boolean disableGive) {
        this.disableGive = disableGive;
    }

    public void setDisableSlideoutMenu(boolean disableSlideoutMenu) {
        this.disableSlideoutMenu = disableSlideoutMenu;
    }

    public void setDisplayServices(boolean displayServices) {
        this.displayServices = displayServices;
    }

    /**
     * Any parse failure, including null or text such as "abc", stores the sentinel -1. For example
     * "3.5" stores 3.5f and "far" stores -1.
     */
    public void setDistance(String strDistance) {
        try {
            distance = Float.parseFloat(strDistance);
        }catch (Exception ex) {
            distance = -1;
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Keeps this church's flag and its own entry in the member list in step; when no member has
     * this id only the field changes.
     */
    public void setEnabledNotifications(boolean enabled) {
        this.enabledNotifications = enabled;
        setMemberEnabledNotifications(id, enabled);
    }

    public void setFacebookLoginEnabled(@Nullable Boolean facebookLoginEnabled) {
        this.facebookLoginEnabled = facebookLoginEnabled;
    }

    public void setFacebookUser(String facebookUser) {
        this.facebookUser = facebookUser;
    }

    public void setFloatingButtonGiveLabel(String floatingButtonGiveLabel) {
        this.floatingButtonGiveLabel = floatingButtonGiveLabel;
    }

    public void setFloatingButtonGiveURL(String floatingButtonGiveURL) {
        this.floatingButtonGiveURL = floatingButtonGiveURL;
    }

    /**
     * An icon name that Icon.decode rejects is ignored, leaving the previous icon in place rather
     * than clearing it.
     */
    public void setFloatingGiveButtonIcon(String iconName) {
        try {
            this.floatingGiveButtonIcon = Icon.decode(iconName);
        } catch (Exception ignore) { }
    }

    public void setFlurryAPIKey(String flurryAPIKey) {
        this.flurryAPIKey = flurryAPIKey;
    }

    public void setGivingAreaId(String givingAreaId) {
        this.givingAreaId = givingAreaId;
    }

    public void setGivingTabURL(String givingTabURL) {
        this.givingTabURL = givingTabURL;
    }

    public void setGoogleLoginEnabled(@Nullable Boolean googleLoginEnabled) {
        this.googleLoginEnabled = googleLoginEnabled;
    }

    public void setHomeAreaId(String homeAreaId) {
        this.homeAreaId = homeAreaId;
    }

    public void setInitializedMulticampus(boolean initializedMulticampus) {
        this.initializedMulticampus = initializedMulticampus;
    }

    public void setLastPhotosUpdate(Date lastPhotosUpdate) {
        this.lastPhotosUpdate = lastPhotosUpdate;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLiveStreamsUrl(String liveStreamsUrl) {
        this.liveStreamsUrl = liveStreamsUrl;
    }

    public void setLoaded(LOAD_LEVEL loadLevel) {
        this.loadLevel = loadLevel;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Blank input is stored as null, so callers only ever see a real id or null.
     */
    public void setLocationId(@Nullable String locationId) {
        this.locationId = StringUtils.isNotBlank(locationId) ? locationId : null;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMasterCampusId(String masterCampusId) {
        this.masterCampusId = masterCampusId;
    }

    /**
     * Updates only the first member whose churchId matches and then stops; churchId must be
     * non-null because equals is called on it.
     */
    public void setMemberEnabledNotifications(String churchId, boolean enabled) {
        for (MultiCampusMember member : members) {
            if (churchId.equals(member.getChurchId())) {
                member.setEnabledNotifications(enabled);
                return;
            }
        }
    }

    public void setMembersMenuTitle(String membersMenuTitle) {
        this.membersMenuTitle = membersMenuTitle;
    }

    public void setModerateNewPrayerWallPosts(boolean moderateNewPrayerWallPosts) {
        this.moderateNewPrayerWallPosts = moderateNewPrayerWallPosts;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changing the nav bar colour invalidates everything derived from it: the black or white
     * complementary colour is recomputed now, the filters are rebuilt on next access and the two
     * status bar colours are recalculated lazily.
     */
    public void setNavBarColor(int navBarColor) {
        this.navBarColor = navBarColor;
        this.navBarComplementaryColor = ColorUtil.isDarkColor(navBarColor) ? Color.WHITE : Color.BLACK;
        this.navBarColorFilter = null;
        this.navBarComplementaryColorFilter = null;
        // Resetting to zero makes getStatusBarColor and getComplementaryStatusBarColor derive
        // fresh values from the new nav bar colour.
        this.statusBarColor = 0;
        this.complementatyStatusBarColor = 0;
    }

    public void setNavLogoURL(String navLogoURL) {
        this.navLogoURL = navLogoURL;
    }

    public void setNoPhysicalAddress(boolean noPhysicalAddress) {
        this.noPhysicalAddress = noPhysicalAddress;
    }

    public void setNotificationGroupsLastDialog(Date notificationGroupsLastDialog) {
        this.notificationGroupsLastDialog = notificationGroupsLastDialog;
    }

    public void setNotificationGroupsLastUpdate(Date notificationGroupsLastUpdate) {
        this.notificationGroupsLastUpdate = notificationGroupsLastUpdate;
    }

    public void setNotificationIconBitmap(Bitmap notificationIconBitmap) {
        this.notificationIconBitmap = notificationIconBitmap;
    }

    /**
     * With no URL the bundled icon is decoded from resources at once; with a URL the bitmap is
     * cleared so that a stale one is not kept, and must be supplied later through
     * setNotificationIconBitmap.
     */
    public void setNotificationIconURL(String notificationIconURL) {
        this.notificationIconURL = notificationIconURL;
        this.notificationIconBitmap = notificationIconURL == null ?
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_icon) : null;
    }

    /**
     * Same normalization as setLocationId: null, empty or whitespace-only input is stored as null,
     * which requireOrganizationId then treats as missing.
     */
    public void setOrganizationId(@Nullable String organizationId) {
        this.organizationId = StringUtils.isNotBlank(organizationId) ? organizationId : null;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRecentActShowPopupOptions(boolean recentActShowPopupOptions) {
        this.recentActShowPopupOptions = recentActShowPopupOptions;
    }

    public void setShowFloatingGiveButton(boolean showFloatingGiveButton) {
        this.showFloatingGiveButton = showFloatingGiveButton;
    }

    public void setShowOnboardingMessage(boolean showOnboardingMessage) {
        this.showOnboardingMessage = showOnboardingMessage;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Setting the cached filter to null makes getTabBarActiveIconColorFilter build one for the new
     * colour next time.
     */
    public void setTabBarActiveIconColor(int tabBarActiveIconColor) {
        this.tabBarActiveIconColor = tabBarActiveIconColor;
        this.tabBarActiveIconColorFilter = null;
    }

    public void setTabBarBackgroundColor(int tabBarBackgroundColor) {
        this.tabBarBackgroundColor = tabBarBackgroundColor;
    }

    public void setTabBarIconColor(int tabBarIconColor) {
        this.tabBarIconColor = tabBarIconColor;
        this.tabBarIconsColorFilter = null;
    }

    public void setTextToGiveLabel(String textToGiveLabel) {
        this.textToGiveLabel = textToGiveLabel;
    }

    public void setTextToGiveNumber(String textToGiveNumber) {
        this.textToGiveNumber = textToGiveNumber;
    }

    /**
     * Works like setNavBarColor for the theme colour: the complementary colour is chosen as white
     * for a dark theme and black otherwise, and both cached filters are discarded.
     */
    public void setThemeColorColor(int themeColor) {
        this.themeColor = themeColor;
        this.themeComplementaryColor = ColorUtil.isDarkColor(themeColor) ? Color.WHITE : Color.BLACK;
        this.themeColorFilter = null;
        this.themeComplementaryColorFilter = null;
    }

    public void setTwitterUser(String twitterUser) {
        this.twitterUser = twitterUser;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setUseExternalBrowser(@Nullable Boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setYouTubeUser(String youTubeUser) {
        this.youTubeUser = youTubeUser;
    }

    public boolean showOnboardingMessage() {
        return showOnboardingMessage;
    }

    /**
     * Clears every registered app and the default button texts, then registers the three built-in
     * apps, each keyed by its own id.
     */
    private void initExternalApps() {
        externalApps.clear();

        this.defaultCloseBtnTitle = null;
        this.defaultDownloadBtnTitle = null;
        this.defaultFailureInstructionsMessage = null;

        addExternalApp(new SpotifyApp());
        addExternalApp(new ElvantoApp());
        addExternalApp(new YouVersionBibleApp());
    }

    /**
     * Private, so online changes only through reset, which sets it back to true.
     */
    private void setOnline(boolean online) {
        this.online = online;
    }
}
