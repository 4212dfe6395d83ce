/*
 * Declares the Room queries on the DownloadItem table: bulk insert, update and delete, clean-up by
 * church or for everything, and lookups by area, status, URL and play history. Several queries
 * come in pairs with the same SQL: the LiveData form re-emits whenever the table changes, and the
 * plain form returns once and must be called off the main thread. getDistinctByUrl is the only
 * hand-written method; it wraps a protected query so observers see a single row and are notified
 * only when that row changes.
 */
package com.vallenor.library.downloadManager.db;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class DownloadItemDao {

    /**
     * REPLACE means an item whose URL already exists overwrites the whole stored row, including
     * its play state.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(DownloadItem... items);

    @Delete
    public abstract void delete(DownloadItem... items);

    /**
     * Matches rows by primary key, the URL; items with no stored row are left untouched.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateAll(DownloadItem... items);

    @Query("DELETE FROM DownloadItem WHERE church_id = :churchId")
    public abstract void deleteAllByChurch(String churchId);

    /**
     * Clears the playing flag for every church at once, so no row stays marked as playing.
     */
    @Query("UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1")
    public abstract void resetPlayingItems();

    @Query("DELETE FROM DownloadItem")
    public abstract void deleteAll();

    /**
     * The int array is expanded into the IN list, so callers pass Fetch status values such as
     * those stored in download_status.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:status)")
    public abstract LiveData<List<DownloadItem>> getItemsByAreaWithStatus(String churchId, String areaId, int[] status);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:status)")
    public abstract List<DownloadItem> fetchItemsByAreaWithStatus(String churchId, String areaId, int[] status);

    /**
     * Takes churchId first, while the public wrapper below takes url first.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND url = :url")
    protected abstract LiveData<DownloadItem> observeByChurchAndUrl(String churchId, String url);

    /**
     * Observes the item of a URL, notifying only when the row actually changes.
     */
    public LiveData<DownloadItem> getDistinctByUrl(String url, String churchId) {
        // distinctUntilChanged compares successive values with equals, so repeated emissions of an
        // equal row are dropped.
        return Transformations.distinctUntilChanged(observeByChurchAndUrl(churchId, url));
    }

    @Query("SELECT * FROM DownloadItem")
    public abstract LiveData<List<DownloadItem>> getAll();

    /**
     * Parameter order is area then church, the reverse of getAllByArea below; the SQL binds by
     * name, so only callers need to keep the order straight.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    public abstract LiveData<List<DownloadItem>> loadAllByArea(String areaId, String churchId);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId")
    public abstract LiveData<List<DownloadItem>> loadAllByChurch(String churchId);

    /**
     * Unlike the two queries below, this returns every played item, oldest play first, with no
     * limit.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update")
    public abstract List<DownloadItem> gePlayedItems(String churchId);

    /**
     * Searches by URL alone across all churches; Room returns null when no row matches.
     */
    @Query("SELECT * FROM DownloadItem WHERE url = :url")
    public abstract DownloadItem getByUrl(String url);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    public abstract List<DownloadItem> getAllByArea(String churchId, String areaId);

    /**
     * The ten most recently played items of a church, newest first, counting only rows with
     * progress and a play timestamp.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10")
    public abstract LiveData<List<DownloadItem>> loadLastPlayedItems(String churchId);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10")
    public abstract List<DownloadItem> getLastPlayedItems(String churchId);

    /**
     * Counts instead of loading rows; same area and status filter as fetchItemsByAreaWithStatus.
     */
    @Query("SELECT COUNT(*) FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:statuses)")
    public abstract int countItemsInAreaWithStatus(String churchId, String areaId, int[] statuses);
}
