/*
 * Room data-access interface for initialized master church rows: list all rows, count the matches
 * for an id, insert with replace, and delete by key.
 */
package com.vallenor.library.features.multicampus.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface InitializedMulticampusDao {
    @Query("SELECT * FROM InitializedMulticampus")
    List<InitializedMulticampus> getAll();

    /**
     * LIKE is case-insensitive for ASCII and treats % and _ in the argument as wildcards. The
     * literal '*' row matches any argument.
     */
    @Query("SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE :masterChurchId OR master_church_id LIKE '*'")
    Integer getInitializedMulticampusCount(String masterChurchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(InitializedMulticampus... initializedMultiCampuses);

    @Delete
    void delete(InitializedMulticampus initializedMultiCampus);
}
