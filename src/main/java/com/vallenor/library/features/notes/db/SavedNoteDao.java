/*
 * Room access interface for Note rows: load one by url pattern, list all, upsert by url, delete
 * one by key, or clear the table.
 */
package com.vallenor.library.features.notes.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SavedNoteDao {
	@Query("SELECT * FROM Note WHERE url LIKE :url")
	SavedNote loadById(String url);

	@Query("SELECT * FROM Note")
	List<SavedNote> getAll();

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertAll(SavedNote... notes);

	@Delete
	void delete(SavedNote note);

	@Query("DELETE FROM Note")
	void deleteAll();
}
