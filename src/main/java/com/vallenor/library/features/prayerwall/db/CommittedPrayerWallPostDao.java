/*
 * Declares the Room queries over the committed-post table: reads by church, a per-post count, a
 * single-row lookup, insert-or-replace, a cache reset and deletes. Ids are matched with LIKE, so
 * ASCII matching ignores case, and a '%' or '_' in an argument acts as a wildcard.
 */
package com.vallenor.library.features.prayerwall.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CommittedPrayerWallPostDao {
    @Query("SELECT * FROM committedprayerwallpost")
    List<CommittedPrayerWallPost> getAll();

    @Query("SELECT * FROM committedprayerwallpost WHERE church_id LIKE :churchId")
    List<CommittedPrayerWallPost> loadAllByChurch(String churchId);

    /**
     * Rows whose church_id is the literal '*' count for every church. For example, rows ('*','p7')
     * and ('c1','p7') give 2 for post p7 and church c1.
     */
    @Query("SELECT COUNT(*) FROM committedprayerwallpost WHERE (church_id LIKE :churchId OR church_id LIKE '*') AND prayerwall_post_id LIKE :committedPrayerWallPostId")
    Integer getCommittedPrayerWallPostCount(String committedPrayerWallPostId, String churchId);

    @Query("SELECT * FROM committedprayerwallpost WHERE church_id LIKE :churchId AND prayerwall_post_id LIKE :committedPrayerWallPostId")
    CommittedPrayerWallPost findById(String committedPrayerWallPostId, String churchId);

    @Query("SELECT prayerwall_post_id FROM committedprayerwallpost WHERE church_id LIKE :churchId")
    List<String> getAllCommitedIdsByChurch(String churchId);

    /**
     * REPLACE removes an existing row with the same church and post pair, then writes the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(CommittedPrayerWallPost... committedPrayerWallPost);

    @Query("UPDATE committedprayerwallpost SET commitedCache = 0 WHERE church_id LIKE :churchId")
    int clearCommittedCache(String churchId);

    @Delete
    void delete(CommittedPrayerWallPost committedPrayerWallPost);

    @Query("DELETE FROM committedprayerwallpost")
    void deleteAll();
}
