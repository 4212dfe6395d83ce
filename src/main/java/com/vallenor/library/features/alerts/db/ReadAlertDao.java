/*
 * Declares the Room queries over the ReadAlert table: full and per-church reads, lists of read or
 * archived alert IDs for a church, a read count, a single-row lookup, insertion and deletion. Each
 * church and alert filter uses LIKE, so a '%' or '_' inside an argument acts as a wildcard and
 * ASCII letter case is ignored when matching.
 */
package com.vallenor.library.features.alerts.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ReadAlertDao {
    @Query("SELECT * FROM ReadAlert")
    List<ReadAlert> getAll();

    @Query("SELECT * FROM ReadAlert WHERE church_id LIKE :churchId")
    List<ReadAlert> getAllByChurch(String churchId);

    @Query("SELECT alert_id FROM ReadAlert WHERE church_id LIKE :churchId AND is_read == 1")
    List<String> getReadAllIdsByChurch(String churchId);

    @Query("SELECT alert_id FROM ReadAlert WHERE church_id LIKE :churchId AND is_archived == 1")
    List<String> getAllArchivedIdsByChurch(String churchId);

    /**
     * Counts read rows for this alert under the given church or under a church_id of '*'; the
     * alert ID is matched with LIKE.
     */
    @Query("SELECT COUNT(*) FROM ReadAlert WHERE (church_id LIKE :churchId OR church_id LIKE '*') AND alert_id LIKE :readAlertId AND is_read == 1")
    Integer getReadAlertCount(String readAlertId, String churchId);

    @Query("SELECT * FROM ReadAlert WHERE church_id LIKE :churchId AND alert_id LIKE :alertId")
    ReadAlert loadById(String alertId, String churchId);

    @Query("DELETE FROM ReadAlert")
    void deleteAll();

    /**
     * A row whose church and alert IDs match a stored one replaces it whole, so both flags are
     * overwritten, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ReadAlert... alerts);

    @Delete
    void delete(ReadAlert alert);
}
