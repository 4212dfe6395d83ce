/*
 * A Room entity that keeps one settings row per church id: the time of the last notification, the
 * set of enabled group names, and the time of the last photo update. The Date fields are stored as
 * timestamps through DateTypeConverter. The string set is stored in one text column through
 * StringSetTypeConverter. ChurchInfoDao reads and writes these rows, keyed by church_id.
 */
package com.vallenor.library.features.settings.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.vallenor.library.util.room.DateTypeConverter;
import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.Date;
import java.util.Set;

@Entity(tableName = "ChurchInfo")
public class ChurchInfo {
    /**
     * This is the primary key. It is public so that the DAO adapters can read it directly.
     * Inserting a row with an existing id replaces the old row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @ColumnInfo(name = "last_notification")
    @TypeConverters(DateTypeConverter.class)
    private Date lastNotification;

    /**
     * The setter stores the given set reference without copying it, so later changes the caller
     * makes to that set show up in this object.
     */
    @NonNull
    @ColumnInfo(name = "enabled_groups")
    @TypeConverters(StringSetTypeConverter.class)
    private Set<String> enabledGroups;

    @ColumnInfo(name = "last_photo_update")
    @TypeConverters(DateTypeConverter.class)
    private Date lastPhotoUpdate;

    public ChurchInfo(@NonNull String churchId,
                      Date lastNotification,
                      @NonNull Set<String> enabledGroups,
                      Date lastPhotoUpdate) {
        this.churchId = churchId;
        this.lastNotification = lastNotification;
        this.enabledGroups = enabledGroups;
        this.lastPhotoUpdate = lastPhotoUpdate;
    }

    @NonNull
    public String getChurchId() {
        return this.churchId;
    }

    public @NonNull Set<String> getEnabledGroups() {
        return this.enabledGroups;
    }

    public void setEnabledGroups(@NonNull Set<String> enabledGroups) {
        this.enabledGroups = enabledGroups;
    }

    public @NonNull Date getLastNotification() {
        return this.lastNotification;
    }

    public void setLastNotification(@NonNull Date lastNotification) {
        this.lastNotification = lastNotification;
    }

    public @NonNull Date getLastPhotoUpdate() {
        return this.lastPhotoUpdate;
    }

    public void setLastPhotoUpdate(@NonNull Date lastPhotoUpdate) {
        this.lastPhotoUpdate = lastPhotoUpdate;
    }
}
