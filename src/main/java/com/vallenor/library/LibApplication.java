/*
 * Sets up the process-wide state when the app starts, and exposes it to the rest of the code
 * through a static instance and getters. onCreate builds device identity, preferences,
 * configuration, notification handlers and the download manager on the main thread. It then starts
 * a background thread that opens the database, loads settings and clears the server badge count,
 * and reports success or failure in a local broadcast. The home church id is kept in a private
 * preferences file and falls back to a configured resource id. Per-area badge counts live in
 * memory, and each change to them is broadcast locally.
 */
package com.vallenor.library;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.features.alerts.AlertsNotificationUtils;
import com.vallenor.library.features.common.chats.ChatsNotificationUtils;
import com.vallenor.library.features.multicampus.MulticampusUtils;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestUtils;
import com.vallenor.library.features.prayerwall.PrayerWallUtils;
import com.vallenor.library.features.settings.SettingsUtils;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.FavChurch;
import com.vallenor.library.notifications.AppsDeviceRepository;
import com.vallenor.library.notifications.BaseAppsDevicesRepository;
import com.vallenor.library.notifications.FCMSession;
import com.vallenor.library.notifications.FCMessagesListenerService;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.DeviceUuidFactory;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses can replace the church area builder and the device repository by overriding the two
 * protected create methods, which onCreate calls.
 */
public class LibApplication extends Application {
    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_ENTRY_INDEX = "com.vallenor.XTRA_ENTRY_INDEX";
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";

    /**
     * A badge broadcast carries the area key under the church-id extra and the count under the
     * count extra.
     */
    public static final String XTRA_NEW_BADGET_CHURCH_ID = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID";
    public static final String XTRA_NEW_BADGET_COUNT = "com.vallenor.XTRA_NEW_BADGET_COUNT";
    public static final String BROADCAST_NEW_BADGET_ACTION = "com.vallenor.BROADCAST_NEW_BADGET_ACTION";

    public static final String XTRA_CHURCH_LAST_UPDATED = "com.vallenor.XTRA_CHURCH_LAST_UPDATED";
    public static final String PREFS_USER_PROFILE_IMAGE_URL = "PREFS_USER_PROFILE_IMAGE_URL";
    /**
     * Preference key templates with one positional placeholder that is filled in to make a
     * separate key per id.
     */
    public static final String PREFS_PROFILE_USER_NAME_TEMPLATE = "PREFS_PROFILE_USER_NAME_%1$s";
    public static final String PREFS_PRAYERWALL_NAME_TEMPLATE = "PREFS_PRAYERWALL_NAME_%1$s";
    public static final String PREFS_PREFFERED_SERVICE_TEMPLATE = "PREFS_PREFFERED_SERVICE_%1$s";
    public static final String PREFS_SERMON_NOTES_EMAIL_TEMPLATE = "PREFS_SERMON_NOTES_EMAIL_%1$s";
    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";
    private static final String TAG = LibApplication.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String PREFS_NAME = "ValleNorPrefs";
    private static final String PREFS_HOME_ID = "HOME_CHURCH_ID";
    /**
     * Assigned in onCreate, so it is null before the Application object has been created, even
     * though getInstance is marked non-null.
     */
    public static LibApplication instance;
    private ApplicationLifecycleObserver mApplicationLifecycleObserver;
    private ActivityCounterActivityCallback mActivityCounterActivityCallback;
    private AudioPlayerActivityCallback mAudioPlayerActivityCallback;
    private SettingsUtils settingsUtils;
    private IOUtils mLoader;
    private Config mConfig;
    private BaseAppsDevicesRepository gcmServerUtilities;
    private AlertsNotificationUtils alertsNotificationUtils;
    private List<FCMessagesListenerService.IncomingMessagesHandler>
            firebaseIncomingMessagesHandler = new ArrayList<>();
    private MulticampusUtils multiCampusUtils;
    private DownloadManager downloadManager;
    private PlayingPodcastViewModel playingPodcastViewModel;
    private UnreadAlertsViewModel unreadAlertsViewModel;
    private String mDeviceId;
    private String mDeviceIdHash;
    private PrayerWallUtils prayerWallUtils;
    private Stats stats;
    /**
     * Null while background initialization is still running, then true or false once
     * broadcastInitializationResult has run.
     */
    private Boolean asyncInitializedSuccessfully = null;
    protected SharedPreferences appPreferences;
    /**
     * Badge counts keyed by area or church id; only positive counts are kept, because
     * newBadgeCountBroadcastMessage removes a key when its count is zero or less.
     */
    private final Map<String, Integer> badgets = new HashMap<>();
    protected ChurchAreaBuilder churchAreaBuilder;

    @NonNull
    public static LibApplication getInstance() {
        return instance;
    }

    /**
     * Calling this will be used to process an alert Message
     *
     * @return Processed alert message using initialized data.
     */
    @NonNull
    public String[] getAlertMessageParts(@NotNull String message) {
        // Uses the current church if there is one; otherwise it builds the home church and, if it
        // is not yet loaded, loads it in cached-then-network mode.
        Church church = ChurchRepository.getCurrentChurch();
        if (church == null) {
            church = ChurchRepository.createChurch(getHomeChurchId());
            if (!church.isLoaded()) {
                church = ChurchRepository.loadChurchFull(church, IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT);
            }
        }
        // Returns the church name as the title and the message unchanged, or an empty title when
        // loading gave no church, e.g. ["", "Service moved"].
        if (church != null) {
            return new String[]{church.getName(), message};
        } else {
            return new String[]{"", message};
        }
    }

    @NotNull
    public AlertsNotificationUtils getAlertsNotificationUtils() {
        return alertsNotificationUtils;
    }

    @NonNull
    public String getAppDownloadLink(@NotNull Church church) {
        // A non-blank custom download link on the church takes priority; otherwise this falls back
        // to the Play Store URL for this package.
        if (StringUtils.isNotBlank(church.getAppDownloadLink())) {
            return church.getAppDownloadLink();
        }
        return DeviceUtil.getPlayStoreAppUrl(getPackageName());
    }

    @NonNull
    public String getAppShareText(@NotNull Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink())) {
            return getString(R.string.text_share_us_custom_app, church.getAppDownloadLink());
        } else {
            return getString(R.string.text_share_us_custom_app, DeviceUtil.getPlayStoreAppUrl(getPackageName()));
        }
    }

    @NonNull
    public ApplicationLifecycleObserver getApplicationLifecycleObserver() {
        return mApplicationLifecycleObserver;
    }

    public int getBadgetCount(String area) {
        // An area with no entry reports 0, so the result is never negative.
        Integer value = badgets.get(area);
        if (value != null) {
            return value;
        }
        return 0;
    }

    @NonNull
    public ChurchAreaBuilder getChurchAreaBuilder() {
        return churchAreaBuilder;
    }

    @NotNull
    public Config getConfig() {
        return mConfig;
    }

    @Nullable
    public LibAbstractActivity getCurrentActivity() {
        return mActivityCounterActivityCallback.getCurrentActivity();
    }

    @NotNull
    public AppDatabase getDatabase() {
        // The first call is made from the background initialization thread, so the database is
        // opened before most screens need it.
        return AppDatabase.get(this);
    }

    @NotNull
    public String getDeviceId_2() {
        return mDeviceId;
    }

    @NotNull
    public String getDeviceIdHash() {
        return mDeviceIdHash;
    }

    @NotNull
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public List<BasicClickTarget> getDrawerBottomListItems(ChurchActivity activity) {
        return null;
    }

    /**
     * @return a new list holding only the home church as favorite.
     */
    @NotNull
    public List<FavChurch> getFavorites() {
        // Builds a fresh one-element list on every call, holding only the home church id.
        List<FavChurch> result = new ArrayList<>();
        result.add(new FavChurch(getHomeChurchId()));
        return result;
    }

    @NotNull
    public List<FCMessagesListenerService.IncomingMessagesHandler> getFirebaseIncomingMessagesHandler() {
        // Returns the live list, not a copy; onCreate fills it with the alerts, chats and
        // pending-request handlers, in that order.
        return firebaseIncomingMessagesHandler;
    }

    @NotNull
    public BaseAppsDevicesRepository getGcmServerUtilities() {
        return gcmServerUtilities;
    }

    /**
     * @return the home church id stored in the preferences, or the configured church id.
     * This is not necessarily the current church id.
     */
    @Nullable
    public String getHomeChurchId() {
        // A home id written by saveHomeChurch wins; until one is written, the configured church id
        // resource is returned.
        return appPreferences.getString(PREFS_HOME_ID, getString(R.string.config_churchId));
    }

    @NotNull
    public IOUtils getLoader() {
        return mLoader;
    }

    /**
     * @return the master campus id of the current church, or the configured church id if there is no current church.
     */
    public String getMasterChurchId() {
        // Falls back to the configured church id only when no current church is set.
        Church church = ChurchRepository.getCurrentChurch();
        if (church != null) {
            return church.getMasterCampusId();
        }
        return getString(R.string.config_churchId);
    }

    @NotNull
    public MulticampusUtils getMultiCampusUtils() {
        return multiCampusUtils;
    }

    @NonNull
    public PlayingPodcastViewModel getPlayingPodcastViewModel() {
        return playingPodcastViewModel;
    }

    @NotNull
    public PrayerWallUtils getPrayerWallUtils() {
        return prayerWallUtils;
    }

    @NotNull
    public SharedPreferences getSettings() {
        return appPreferences;
    }

    @NotNull
    public SettingsUtils getSettingsUtils() {
        return settingsUtils;
    }

    @NonNull
    public Stats getStats() {
        return stats;
    }

    @NonNull
    public UnreadAlertsViewModel getUnreadAlertsViewModel() {
        return unreadAlertsViewModel;
    }

    /**
     * This will determine whether the app is on foreground based on the application lifecycle observer
     *
     * @return true if on foreground, false otherwise
     */
    public boolean isAppOnForeground() {
        // A LiveData value that is still null, before the observer has reported anything, counts
        // as background.
        Boolean foreground = mApplicationLifecycleObserver.getForeground().getValue();
        return foreground != null && foreground;
    }

    public Boolean isAsyncInitializedSucessfully() {
        return asyncInitializedSuccessfully;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isExited() {
        return mActivityCounterActivityCallback.isExited();
    }

    public boolean isHomeOrFavorite(@NotNull String churchId) {
        // Only the home church id matches, because the favorites here hold just the home church.
        return getHomeChurchId().equals(churchId);
    }

    public boolean isValidHomeChurch(@Nullable String churchId) {
        new StringBuilder().append("isValidHomeChurch() churchId: ").append(churchId);
        // Any id is accepted when there is no stored home id or when it equals the home id.
        String homeId = getHomeChurchId();
        if (homeId == null || homeId.equals(churchId)) {
            return true;
        }
        Church homeChurch = ChurchRepository.createChurch(homeId);
        // A home church with a multicampus area also accepts the id of any of its member campuses.
        // For example, home A with members B and C returns true for C and false for D.
        MultiCampusArea mc = (MultiCampusArea) homeChurch.getAreaByType("multicampus");
        if (mc != null) {
            for (Church.MultiCampusMember m : homeChurch.getMembers()) {
                if (m.getChurchId().equals(churchId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void newBadgeCountBroadcastMessage(@NonNull String area, int value) {
        // A positive value is stored, while zero or a negative value removes the entry, so the map
        // holds only active badges.
        if (value > 0) {
            badgets.put(area, value);
        } else {
            badgets.remove(area);
        }
        // The stored count is never negative, so every call broadcasts, including value 0, which
        // lets receivers clear a badge.
        if (getBadgetCount(area) >= 0) {
            Intent intent = new Intent(BROADCAST_NEW_BADGET_ACTION);
            intent.putExtra(XTRA_NEW_BADGET_CHURCH_ID, area);
            intent.putExtra(XTRA_NEW_BADGET_COUNT, value);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Set before any helper is built, so helpers that use getInstance during construction see
        // this object.
        instance = this;
        // Identify device only once and keep it somewhere
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        // The device UUID and its HMAC-SHA256 hash are computed once per process and then served
        // by the getters.
        mDeviceId = deviceUuidFactory.getDeviceUuid().toString();
        mDeviceIdHash = deviceUuidFactory.getDeviceUuidHashWithHmac256();
        mLoader = new IOUtils(this);
        mConfig = new Config(this);
        // Preferences must exist before asyncInitialization runs, because that thread calls
        // getHomeChurchId.
        appPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settingsUtils = new SettingsUtils(this);

        playingPodcastViewModel = new PlayingPodcastViewModel(this);
        unreadAlertsViewModel = new UnreadAlertsViewModel(this);
        gcmServerUtilities = createAppsDeviceRepository();
        NotificationUtils.INSTANCE.initChannels(this);
        alertsNotificationUtils = new AlertsNotificationUtils(this);
        // Incoming Firebase messages are offered to these handlers in the order they are added.
        firebaseIncomingMessagesHandler.add(alertsNotificationUtils);
        firebaseIncomingMessagesHandler.add(ChatsNotificationUtils.INSTANCE);
        firebaseIncomingMessagesHandler.add(PendingRequestUtils.INSTANCE);
        prayerWallUtils = new PrayerWallUtils(this);
        multiCampusUtils = new MulticampusUtils(this);
        downloadManager = new DownloadManager(this);
        THubManager.INSTANCE.onCreate();
        churchAreaBuilder = createChurchAreaBuilder();
        // The background thread reads downloadManager, mConfig and the device repository, so all
        // of them must be assigned above this call.
        asyncInitialization();
        mApplicationLifecycleObserver = new ApplicationLifecycleObserver(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mApplicationLifecycleObserver);
        mActivityCounterActivityCallback = new ActivityCounterActivityCallback(this);
        registerActivityLifecycleCallbacks(mActivityCounterActivityCallback);
        mAudioPlayerActivityCallback = new AudioPlayerActivityCallback(this);
        registerActivityLifecycleCallbacks(mAudioPlayerActivityCallback);
        stats = new Stats(this);
        registerActivityLifecycleCallbacks(stats);

        // refresh the church whenever the app comes to the foreground
        getApplicationLifecycleObserver().getForeground().observeForever(aBoolean -> {
            if (aBoolean) {
                ChurchRepository.getChurchViewModel().refreshChurch();
            }
        });
    }

    public void reportHomeOrFavoritesChanges() {
        // Runs off the main thread because the token lookup and the server calls can block. The
        // ping is sent only with a non-blank token, but the user data is saved in every case.
        new Thread(() -> {
            String token = FCMSession.getRegistrationToken(this);
            if (StringUtils.isNotBlank(token)) {
                gcmServerUtilities.ping(token);
            }
            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

    /**
     * Only writes to the given editor, so the caller must apply or commit it.
     */
    public void saveHomeChurch(@NotNull SharedPreferences.Editor editor, @NotNull Church church) {
        editor.putString(PREFS_HOME_ID, church.getId());
    }

    public void saveHomeChurch(@NotNull Church church) {
        // apply writes the preference asynchronously; the download manager is then switched to the
        // new church right away.
        SharedPreferences.Editor apply = appPreferences.edit();
        saveHomeChurch(apply, church);
        apply.apply();
        downloadManager.setCurrentChurch(church.getId());
    }

    public void setCurrentChurch(@Nullable Church church) {
        String homeChurch = getHomeChurchId();
        // A null church, or one that is already home, leaves the preferences and the download
        // manager untouched.
        if (church != null && !church.getId().equals(homeChurch)) {
            saveHomeChurch(church);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void setExited() {
        mActivityCounterActivityCallback.setExited();
    }

    /**
     * Sets a new list of favorite churches. Does nothing in this class.
     *
     * @param newFavorites new list of favorites
     */
    public void setFavorite(@NonNull List<FavChurch> newFavorites) {

    }

    public void showChurchOfflineDialog(LibAbstractActivity activity) {
        // Opens the offline screen and finishes the calling activity, so Back does not return to
        // it.
        activity.startActivity(new Intent(this, OfflineChurchActivity.class));
        activity.finish();
    }

    @NotNull
    protected ChurchAreaBuilder createChurchAreaBuilder() {
        return new ChurchAreaBuilder(this);
    }

    protected BaseAppsDevicesRepository createAppsDeviceRepository() {
        return AppsDeviceRepository.INSTANCE;
    }

    private void asyncInitialization() {
        // Any exception from the database, download or settings steps reports failure. Badge
        // clearing has its own catch, so a failure there does not fail initialization.
        new Thread(() -> {
            try {
                getDatabase();//initialize the database
                downloadManager.init(getHomeChurchId());
                // mConfig is replaced with the loaded settings, so getConfig returns the object
                // built in onCreate until this line has run.
                mConfig = ChurchRepository.loadSettings(mConfig);
                try {
                    String deviceToken = FCMSession.getRegistrationToken(LibApplication.this);
                    if (StringUtils.isNotBlank(deviceToken)) {
                        getGcmServerUtilities().clearBadgetCount(deviceToken);
                    }
                } catch (Exception ex) {
                    Log.w(TAG, "Exception clearing badgets", ex);
                }
                broadcastInitializationResult(true);
            } catch (Exception ex) {
                Log.w(TAG, "Exception initializing", ex);
                broadcastInitializationResult(false);
            }
        }).start();
    }

    private void broadcastInitializationResult(boolean successful) {
        // The flag is set before the broadcast, so an activity that registers its receiver later
        // can still read the result.
        asyncInitializedSuccessfully = successful;
        Intent intent = new Intent(BROADCAST_INITIALIZED_ACTION);
        intent.putExtra(XTRA_INITIALIZED, successful);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void clearBadgeCount(@NotNull String churchId) {
        // Does nothing unless there is a positive badge for this id. The server call takes only
        // the device token, and the local count is reset right away without waiting for it.
        if (getBadgetCount(churchId) > 0) {
            new Thread(() -> {
                try {
                    String token = FCMSession.getRegistrationToken(LibApplication.this);
                    if (StringUtils.isNotBlank(token)) {
                        getGcmServerUtilities().clearBadgetCount(token);
                    }
                } catch (Exception ex) {
                    Log.w(TAG, "clearBadgeCount() Exception clearing badgets!!", ex);
                }
            }).start();
            newBadgeCountBroadcastMessage(churchId, 0);
        }
    }

    public void syncAudioPlayer(@NotNull LibAbstractActivity activity) {
        // Replays the resume callback so the audio player state is synced to the given activity on
        // demand.
        mAudioPlayerActivityCallback.onActivityResumed(activity);
    }
}
