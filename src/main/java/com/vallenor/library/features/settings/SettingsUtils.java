/*
 * Keeps per-church notification and photo settings. A global push toggle lives in
 * SharedPreferences, and per-church data lives in two database tables reached through the
 * application. ChurchInfo rows hold enabled group ids, a last-notification date and a
 * last-photo-update date, and EnabledNotificationChurch rows hold the member churches enabled
 * under a master church. Getters return empty sets, empty maps or null when no row exists. Setters
 * look up a row, then insert or update it, and most of them run on a new thread before asking
 * AppsUserDataRepository to save app data. The restore methods write synchronously without that
 * save, and migrateSettingToDb moves legacy preference strings into ChurchInfo rows.
 */
package com.vallenor.library.features.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.features.settings.db.ChurchInfo;
import com.vallenor.library.features.settings.db.ChurchInfoDao;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.FavChurch;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.room.DateTypeConverter;
import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsUtils {
    private final static boolean DEBUG = false;
    private final static String TAG = SettingsUtils.class.getSimpleName();
    private final static String PREFS_PUSH_NOTIFICATIONS = "PREFS_PUSH_NOTIFICATIONS";
    /**
     * Source of both the database (getDatabase) and the SharedPreferences (getSettings) that every
     * method reads or writes.
     */
    private final LibApplication mApplication;

    public SettingsUtils (LibApplication application) {
        mApplication = application;
    }

    /**
     * Acts only when the activity's church is also ChurchRepository's current church, so a church
     * viewed in the background never raises the groups dialog.
     */
    public void checkNotificationGroupsUpdated(ChurchActivity activity, Intent intent) {
        Church church = activity.getChurch();
        if (church.getId().equals(ChurchRepository.getCurrentChurch().getId())) {
            Date notificationGroupsUpdate = church.getNotificationGroupsLastUpdate();
            // Needs a known update date and at least one group, so churches without groups never
            // get the dialog.
            if (notificationGroupsUpdate != null && church.getNotificationGroups().size() > 0) {
                Date notificationGroupsDialog = church.getNotificationGroupsLastDialog();
                // after() is strict: with an update at 10:00 and a recorded dialog at 09:00 the
                // dialog is due, but equal times do not trigger it again.
                if (notificationGroupsDialog == null || notificationGroupsUpdate.after(notificationGroupsDialog)) {
                    // The update date is recorded even when push is turned off, so that update is
                    // treated as handled and will not bring up the dialog later after push is
                    // switched on.
                    setGroupPushNotificationsUpdateDate(church, notificationGroupsUpdate);
                    // if push notifications are enabled, show dialog
                    if (isPushNotificationsEnabled()) {
                        activity.selectArea(church.getAreaById("show-group-notifications"), null);
                    }
                }
            }
        }
    }

    /**
     * Drops every ChurchInfo row, so enabled groups and both timestamps are lost for all churches
     * at once.
     */
    public void deleteAllGroupNotifications() {
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        churchInfoDao.deleteAll();
    }

    public void deleteAllMembersPushNotificationsStatus() {
        EnabledNotificationChurchDao enabledNotificationChurchDao = mApplication.getDatabase().enabledNotificationChurchDao();
        enabledNotificationChurchDao.deleteAll();
    }

    /**
     * Churches whose enabled-group set is empty are left out, so every key in the result has at
     * least one group turned on.
     */
    public Map<String, Set<String>> getAllGroupNotifications() {
        Map<String, Set<String>> notificationsMap = new HashMap<>();
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        List<ChurchInfo> churchInfoList = churchInfoDao.getAll();
        for (ChurchInfo churchInfo: churchInfoList) {
            if (!churchInfo.getEnabledGroups().isEmpty()) {
                notificationsMap.put(churchInfo.getChurchId(), churchInfo.getEnabledGroups());
            }
        }
        return notificationsMap;
    }


    /**
     * Unions member ids across all master rows; a member enabled under two masters appears once.
     */
    public Set<String> getAllMembersPushNotificationsEnabled() {
        EnabledNotificationChurchDao enabledNotificationChurchDao = mApplication.getDatabase().enabledNotificationChurchDao();
        List<EnabledNotificationChurch> enabledNotificationChurchList = enabledNotificationChurchDao.getAll();
        Set<String> churchNotificationMap = new HashSet<>();
        for (EnabledNotificationChurch notificationChurch: enabledNotificationChurchList) {
            churchNotificationMap.addAll(notificationChurch.getEnabledChurches());
        }
        return churchNotificationMap;
    }

    /**
     * Same rows as a map whose values are only ever true; disabled members are absent rather than
     * stored as false.
     */
    public Map<String, Boolean> getAllMembersPushNotificationsStatus() {
        EnabledNotificationChurchDao enabledNotificationChurchDao = mApplication.getDatabase().enabledNotificationChurchDao();
        List<EnabledNotificationChurch> enabledNotificationChurchList = enabledNotificationChurchDao.getAll();
        Map<String, Boolean> churchNotificationMap = new HashMap<>();
        for (EnabledNotificationChurch notificationChurch: enabledNotificationChurchList) {
            for (String churchId: notificationChurch.getEnabledChurches()) {
                churchNotificationMap.put(churchId, true);
            }
        }
        return churchNotificationMap;
    }

    /**
     * Copies into a new set, so the result is empty rather than null when the master church has no
     * row.
     */
    public Set<String> getAllMembersPushNotificationsStatus(String membersChurchId) {
        EnabledNotificationChurchDao enabledNotificationChurchDao = mApplication.getDatabase().enabledNotificationChurchDao();
        EnabledNotificationChurch enabledNotificationChurch = enabledNotificationChurchDao.findByMasterChurch(membersChurchId);
        Set<String> enabledChurches = new HashSet<>();
        if (enabledNotificationChurch != null) {
            enabledChurches.addAll(enabledNotificationChurch.getEnabledChurches());
        }
        return enabledChurches;
    }

    /**
     * A church without a row gets a new empty set, never null.
     */
    public Set<String> getChurchGroupNotifications(String churchId) {
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        ChurchInfo churchInfo = churchInfoDao.findByChurch(churchId);
        if (churchInfo != null) {
            return churchInfo.getEnabledGroups();
        }
        return new HashSet<>();
    }

    /**
     * Null when the church has no row or its row has no photo date.
     */
    public Date getChurchLastPhotosUpdate(String churchId) {
        Date date = null;
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        ChurchInfo churchInfo = churchInfoDao.findByChurch(churchId);
        if (churchInfo != null) {
            date = churchInfo.getLastPhotoUpdate();
        }
        return date;
    }

    public Date getGroupPushNotificationsUpdateDate(String churchId) {
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        ChurchInfo churchInfo = churchInfoDao.findByChurch(churchId);
        if (churchInfo != null) {
            return churchInfo.getLastNotification();
        }
        return null;
    }

    /**
     * Defaults to true, so push counts as enabled until the user turns it off.
     */
    public boolean isPushNotificationsEnabled() {
        SharedPreferences sharedPrefs = mApplication.getSettings();
        return sharedPrefs.getBoolean(PREFS_PUSH_NOTIFICATIONS, true);
    }

    /**
     * @param database      Support sqlite database migrate settings to and from
     * @param sharedPrefs   SharedPreferences to migrate from
     * @param editor        SharedPreferences Editor save and remove deprecated settings from sharedPrefs
     */
    public void migrateSettingToDb(SupportSQLiteDatabase database, SharedPreferences sharedPrefs,
                                   SharedPreferences.Editor editor) {
        List<FavChurch> favChurches = mApplication.getFavorites();

        // Legacy format is "churchId:g1,g2;churchId2:g3"; for example "a:g1,g2;b:" maps a to {g1,
        // g2}, and b is skipped because split drops the empty text after its colon.
        Map<String, Set<String>>notificationMap = new HashMap<>();
        String notificationsList = sharedPrefs.getString("PREFS_GROUPS_PUSH_NOTIFICATIONS", "");
        String[] churches = notificationsList.split(";");
        for (String church: churches) {
            String[] churchNotifications = church.split(":");
            if (churchNotifications.length > 1 && churchNotifications[1].length() > 0 ) {
                String[] notifications = churchNotifications[1].split(",");
                // A group list of only commas splits into zero items, so the church is skipped
                // instead of getting an empty set.
                if (notifications.length > 0) {
                    notificationMap.put(churchNotifications[0], new HashSet<>(Arrays.asList(notifications)));
                }
            }
        }

        // remove group notification id list
        editor.remove("PREFS_GROUPS_PUSH_NOTIFICATIONS");

        Map<String, Date>lastUpdateMap = new HashMap<>();
        // transform the list of last group updates to hashmap
        String updateList = mApplication.getSettings().getString("PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE", "");
        for (String item: updateList.split(";")) {
            if (!item.isEmpty()) {
                String[] keyValue = item.split(":");
                if (keyValue.length > 1) {
                    lastUpdateMap.put(keyValue[0], new Date(Long.parseLong(keyValue[1])));
                }
            }
        }

        // remove group last update list
        editor.remove("PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE");
        Map<String, ChurchInfo> notificationChurchMap = new HashMap<>();
        for (FavChurch church: favChurches) {
            // Photo dates are stored under one key per favorite church, so only favorites are
            // migrated and their keys removed.
            String key = String.format("LAST_PHOTO_UPDATE_%1$s", church.churchId);
            // A missing key reads as 0, giving Date(0) rather than null, so every migrated row
            // gets a photo date.
            Date lastPhotosUpdateDate = new Date(sharedPrefs.getLong(key, 0));
            // make sure we remove every last update value
            editor.remove(key);

            // Favorites repeating a churchId reuse the first ChurchInfo built, so each church
            // yields one row.
            ChurchInfo churchInfo = notificationChurchMap.get(church.churchId);
            if (churchInfo == null) {
                // Churches absent from either legacy string get null from that map's get, so their
                // last notification or enabled groups are passed as null.
                churchInfo = new ChurchInfo(
                        church.churchId,
                        lastUpdateMap.get(church.churchId),
                        notificationMap.get(church.churchId),
                        lastPhotosUpdateDate
                );
                notificationChurchMap.put(church.churchId, churchInfo);
            }
        }

        // Inserted rows carry church_id, the enabled groups parsed above and the two timestamps.
        if (notificationChurchMap.size() > 0) {
            for (ChurchInfo churchInfo: notificationChurchMap.values()) {
                ContentValues values = new ContentValues();
                values.put("church_id", churchInfo.churchId);
                // Groups and dates are encoded through the same type converters the app uses; a
                // null date leaves its column out of the insert entirely.
                values.put("enabled_groups", new StringSetTypeConverter().fromStringSet(churchInfo.getEnabledGroups()));
                if (churchInfo.getLastPhotoUpdate() != null) {
                    values.put("last_photo_update", DateTypeConverter.dateToTimestamp(churchInfo.getLastPhotoUpdate()));
                }
                if (churchInfo.getLastNotification() != null) {
                    values.put("last_notification", DateTypeConverter.dateToTimestamp(churchInfo.getLastNotification()));
                }

                // With CONFLICT_IGNORE a row that clashes with an existing one is skipped rather
                // than replacing it, so data already in the table survives the migration.
                database.insert(
                        "ChurchInfo",
                        SQLiteDatabase.CONFLICT_IGNORE,
                        values
                );
            }
        }


    }

    /**
     * Runs on the calling thread and does not trigger a save. A new row gets the current time as
     * its last notification and no photo date; an existing row keeps both timestamps and only has
     * its group set replaced.
     */
    public void restoreGroupPushNotificationsEnabled(String churchId, Set<String> notificationGroups) {
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        ChurchInfo churchInfo = churchInfoDao.findByChurch(churchId);

        boolean insertChurch = churchInfo == null;
        if (insertChurch) {
            churchInfoDao.insertAll(new ChurchInfo(churchId, new Date(), notificationGroups, null));
        } else {
            churchInfo.setEnabledGroups(notificationGroups);

            churchInfoDao.update(churchInfo);
        }
    }

    /**
     * Same find-then-insert-or-update pattern for member churches, synchronous and without a save;
     * a new row is given the set's size as its count.
     */
    public void restoreMemberPushNotificationsEnabled(String churchId, Set<String> memberNotificationGroups) {
        EnabledNotificationChurchDao enabledNotificationChurchDao = mApplication.getDatabase().enabledNotificationChurchDao();
        EnabledNotificationChurch enabledNotificationChurch = enabledNotificationChurchDao.findByMasterChurch(churchId);
        if (enabledNotificationChurch == null) {
            enabledNotificationChurchDao.insertAll(new EnabledNotificationChurch(churchId, memberNotificationGroups.size(), memberNotificationGroups));
        } else {
            enabledNotificationChurch.setEnabledChurches(memberNotificationGroups);
            enabledNotificationChurchDao.update(enabledNotificationChurch);
        }
    }

    /**
     * Only puts the value on the caller's editor, so a restore can batch several settings and
     * write them with one apply or commit.
     */
    public void restorePushNotificationsEnabled(SharedPreferences.Editor editor, boolean enabled) {
        editor.putBoolean(PREFS_PUSH_NOTIFICATIONS, enabled);
    }

    /**
     * Updates the in-memory Church before the row, on the calling thread; a newly created row has
     * no last-notification date and an empty group set.
     */
    public void setChurchLastPhotosUpdate(Church church, Date date) {
        church.setLastPhotosUpdate(date);
        ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
        ChurchInfo churchInfo = churchInfoDao.findByChurch(church.getId());
        if (churchInfo == null) {
            churchInfoDao.insertAll(new ChurchInfo(church.getId(), null, new HashSet<>(), date));
        } else {
            churchInfo.setLastPhotoUpdate(date);
            churchInfoDao.update(churchInfo);
        }
    }


    /**
     * Runs on a new thread, so the in-memory church and the row change after
     * checkNotificationGroupsUpdated has returned. A new row copies the church's in-memory photo
     * date so that value is kept.
     */
    private void setGroupPushNotificationsUpdateDate(Church church, Date updateDate) {
        new Thread(() -> {
            church.setNotificationGroupsLastDialog(updateDate);
            ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
            ChurchInfo churchInfo = churchInfoDao.findByChurch(church.getId());
            if (churchInfo == null) {
                churchInfoDao.insertAll(new ChurchInfo(church.getId(), updateDate, new HashSet<>(), church.getLastPhotosUpdate()));
            } else {
                churchInfo.setLastNotification(updateDate);
                churchInfoDao.update(churchInfo);
            }

            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

    /**
     * Runs on a new thread: it flips the in-memory group, adds or removes its id in the stored
     * set, writes the row and then requests a save. A new row gets the current time as its last
     * notification.
     */
    public void setGroupPushNotificationsEnabled(Church church, String id, boolean enabled) {
        new Thread(() -> {
            String mChurchId = church.getId();
            // Indexes the church's groups by id so the requested id can be matched to its
            // in-memory object.
            Map<String, NotificationGroup> notificationGroupsMap = new HashMap<>();
            for (NotificationGroup notificationGroup : church.getNotificationGroups()) {
                notificationGroupsMap.put(notificationGroup.getId(), notificationGroup);
            }
            boolean insertChurch = false;
            ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
            ChurchInfo churchInfo = churchInfoDao.findByChurch(mChurchId);

            if (churchInfo == null) {
                insertChurch = true;
                churchInfo = new ChurchInfo(mChurchId, new Date(),new HashSet<>(), null);
            }
            // The id must be one of the church's group ids, since the lookup result is used
            // directly.
            NotificationGroup group = notificationGroupsMap.get(id);
            group.setEnabledNotifications(enabled);
            if (enabled) {
                // The stored set ignores duplicates, so enabling an already enabled group or
                // disabling an absent one leaves it unchanged.
                churchInfo.getEnabledGroups().add(id);
            } else {
                churchInfo.getEnabledGroups().remove(id);
            }

            if (insertChurch) {
                churchInfoDao.insertAll(churchInfo);
            } else {
                churchInfoDao.update(churchInfo);
            }

            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

    /**
     * Batch form of the method above: one lookup and one write for all entries, so toggling n
     * groups costs a single DAO write and a single save; for example {g1: true, g2: false} adds g1
     * and removes g2 in one update.
     */
    public void setGroupPushNotificationsEnabled(Church church, Map<String, Boolean> groupNotifications) {
        new Thread(() -> {
            String churchId = church.getId();
            Map<String, NotificationGroup> notificationGroupsMap = new HashMap<>();
            for (NotificationGroup notificationGroup : church.getNotificationGroups()) {
                notificationGroupsMap.put(notificationGroup.getId(), notificationGroup);
            }

            ChurchInfoDao churchInfoDao = mApplication.getDatabase().churchInfoDao();
            ChurchInfo churchInfo = churchInfoDao.findByChurch(churchId);

            boolean insertChurch = false;
            if (churchInfo == null) {
                insertChurch = true;
                churchInfo = new ChurchInfo(churchId, new Date(),new HashSet<>(), null);
            }
            for (Map.Entry<String, Boolean> entry: groupNotifications.entrySet()) {
                String key = entry.getKey();
                // Each key must be a group id of this church, since the lookup result is used
                // without a check.
                NotificationGroup group = notificationGroupsMap.get(key);
                boolean value = entry.getValue();

                group.setEnabledNotifications(value);
                if (value) {
                    churchInfo.getEnabledGroups().add(key);
                } else {
                    churchInfo.getEnabledGroups().remove(key);
                }
            }

            if (insertChurch) {
                churchInfoDao.insertAll(churchInfo);
            } else {
                churchInfoDao.update(churchInfo);
            }
            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

    /**
     * Runs on a new thread; with no row for the master church, one is created already holding the
     * member, and then the requested change is applied to it.
     */
    public void setMemberPushNotificationsEnabled(String churchId, String memberChurchId, boolean enable) {
        new Thread(() -> {
            EnabledNotificationChurchDao enabledNotificationChurchDao = mApplication.getDatabase().enabledNotificationChurchDao();
            EnabledNotificationChurch enabledNotificationChurch = enabledNotificationChurchDao.findByMasterChurch(churchId);
            if (enabledNotificationChurch == null) {
                Set<String> enabledMembersList = new HashSet<>();
                enabledMembersList.add(memberChurchId);
                enabledNotificationChurch = new EnabledNotificationChurch(churchId, enabledMembersList.size(), enabledMembersList);
            }
            if (enable) {
                enabledNotificationChurch.addMember(memberChurchId);
            } else {
                enabledNotificationChurch.removeMember(memberChurchId);
            }
            // The same insertAll call writes the row whether it was just created or read from the
            // table.
            enabledNotificationChurchDao.insertAll(enabledNotificationChurch);

            AppsUserDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

    /**
     * The preference write goes through restorePushNotificationsEnabled so the key matches what
     * isPushNotificationsEnabled reads; apply() writes to disk asynchronously before the app data
     * save is requested.
     */
    public void setPushNotificationsEnabled(boolean enabled) {
        SharedPreferences sharedPrefs = mApplication.getSettings();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        restorePushNotificationsEnabled(editor, enabled);
        editor.apply();
        AppsUserDataRepository.INSTANCE.saveAppDataAsync();
     }



}
