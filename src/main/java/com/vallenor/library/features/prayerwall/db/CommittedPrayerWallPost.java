/*
 * Holds one row of the CommittedPrayerWallPost table: a church id and post id pair plus an int
 * commitedCache value that the DAO's clearCommittedCache resets to 0. The two ids form the
 * composite primary key, so a church can hold each post id only once.
 */
package com.vallenor.library.features.prayerwall.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "CommittedPrayerWallPost", primaryKeys = {"church_id", "prayerwall_post_id"})
public class CommittedPrayerWallPost {

    @NonNull
    @ColumnInfo(name = "prayerwall_post_id")
    public String prayerwallPostId;

    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @ColumnInfo(name = "commitedCache")
    public int commitedCache;

    // Arguments come post id first, then church id, which is the reverse of the key's column
    // order.
    public CommittedPrayerWallPost(@NonNull String prayerwallPostId, @NonNull String churchId, int commitedCache) {
        this.prayerwallPostId = prayerwallPostId;
        this.churchId = churchId;
        this.commitedCache = commitedCache;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    public int getCommitedCache() {
        return commitedCache;
    }

    @NonNull
    public String getPrayerwallPostId() {
        return prayerwallPostId;
    }
}
