/*
 * Declares the Room operations on the EnabledNotificationChurch table, which is keyed by
 * master_church_id; callers read rows as entities, change them in memory, then persist them with
 * insert or update.
 */
package com.vallenor.library.features.settings;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EnabledNotificationChurchDao {

    /**
     * REPLACE overwrites an existing row with the same master_church_id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(EnabledNotificationChurch... notificationChurch);

    @Delete
    void delete(EnabledNotificationChurch notificationChurch);

    @Query("SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE :churchId")
    EnabledNotificationChurch findByMasterChurch(String churchId);

    @Query("SELECT * FROM EnabledNotificationChurch")
    List<EnabledNotificationChurch> getAll();

    @Query("DELETE FROM EnabledNotificationChurch")
    void deleteAll();

    @Update
    void update(EnabledNotificationChurch notificationChurch);
}
