/*
 * Declares the Room queries for the ChatSettings table, keyed by chat client and chat id. It
 * covers full reads, per-client reads, a single-row lookup (one-shot or as observable LiveData),
 * replace-on-conflict inserts, per-row deletes and a full wipe.
 */
package com.vallenor.library.features.common.chats.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ChatSettingsDao {
    @Query("SELECT * FROM ChatSettings")
    List<ChatSettings> getAll();

    /**
     * LIKE rather than = means % and _ in the arguments act as wildcards, and ASCII letters match
     * regardless of case.
     */
    @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient AND chatId LIKE :chatId")
    ChatSettings loadById(String chatClient, String chatId);

    @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient")
    List<ChatSettings> loadByClient(String chatClient);

    @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient AND chatId LIKE :chatId")
    LiveData<ChatSettings> findById(String chatClient, String chatId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ChatSettings... settings);

    @Delete
    void delete(ChatSettings... settings);

    @Query("DELETE FROM ChatSettings")
    void deleteAll();
}
