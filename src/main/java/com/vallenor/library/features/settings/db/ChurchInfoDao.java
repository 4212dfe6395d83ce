/*
 * Declares the operations on the ChurchInfo table: read every row, find one row by church id,
 * insert with replace on a key clash, update or delete by primary key, and clear the table.
 */
package com.vallenor.library.features.settings.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ChurchInfoDao {
    @Query("SELECT * FROM ChurchInfo")
    List<ChurchInfo> getAll();

    @Query("SELECT * FROM ChurchInfo WHERE church_id LIKE :churchId")
    ChurchInfo findByChurch(String churchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ChurchInfo... churchInfos);

    @Update
    void update(ChurchInfo churchInfo);

    @Query("DELETE FROM ChurchInfo")
    void deleteAll();

    @Delete
    void delete(ChurchInfo churchInfo);
}
