/*
 * Room entity holding one row per initialized master church id. The id is the primary key, so each
 * id is stored once, and the DAO's count query treats a "*" row as matching every id.
 */
package com.vallenor.library.features.multicampus.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class InitializedMulticampus {
    @PrimaryKey
    @ColumnInfo(name = "master_church_id")
    @NonNull
    public String masterChurchId;

    public InitializedMulticampus(@NonNull String masterChurchId) {
        this.masterChurchId = masterChurchId;
    }

    @NonNull
    public String getMasterChurchId() {
        return masterChurchId;
    }
}
