/*
 * Holds one alert's per-church read and archived flags as a Room row. The pair of church_id and
 * alert_id is the key, so a church keeps at most one row per alert ID. The two secondary indexes
 * start with the same pair and add one flag each, serving lookups that also filter on read or
 * archived state.
 */
package com.vallenor.library.features.alerts.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

@Entity(
        tableName = "ReadAlert",
        primaryKeys = {"church_id", "alert_id"},
        indices = {
                @Index(value = {"church_id", "alert_id", "is_read"}),
                @Index(value = {"church_id", "alert_id", "is_archived"})
        }
)
public class ReadAlert {

    // An alert is identified by both its own ID and the ID of its church.
    @ColumnInfo(name = "alert_id")
    @NonNull
    public String alertId;

    @ColumnInfo(name = "church_id")
    @NonNull
    public String churchId;

    @ColumnInfo(name = "is_read")
    public boolean isRead;

    @ColumnInfo(name = "is_archived")
    public boolean isArchived;

    // The alert ID comes before the church ID here, the reverse of the key's column order, so
    // callers that build rows from query results must pass them in this order.
    public ReadAlert(@NonNull String alertId, @NonNull String churchId, boolean isRead, boolean isArchived) {
        this.alertId = alertId;
        this.churchId = churchId;
        this.isRead = isRead;
        this.isArchived = isArchived;
    }

    @NonNull
    public String getAlertId() {
        return alertId;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
