/*
 * Implements the note DAO over a RoomDatabase. The constructor builds one insert adapter, one
 * delete adapter and one shared delete-all statement, and each write method runs one of them
 * inside its own transaction. The two reads borrow a pooled RoomSQLiteQuery, bind the url if there
 * is one, run it through DBUtil.query and map each cursor row into a SavedNote by column name.
 * Statements and cursors are released or closed in finally blocks, so a failing query still hands
 * its resources back to Room.
 */
package com.vallenor.library.features.notes.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SavedNoteDao_Impl implements SavedNoteDao {
	private final RoomDatabase __db;
	
	private final EntityInsertionAdapter<SavedNote> __insertionAdapterOfSavedNote;
	
	private final EntityDeletionOrUpdateAdapter<SavedNote> __deletionAdapterOfSavedNote;
	
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
	
	public SavedNoteDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		// Because url is the primary key, inserting an existing url replaces its note instead of
		// failing.
		this.__insertionAdapterOfSavedNote = new EntityInsertionAdapter<SavedNote>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `Note` (`url`,`note`) VALUES (?,?)";
			}
			
			@Override
			public void bind(SupportSQLiteStatement stmt, SavedNote value) {
				// Placeholders are 1-based: index 1 is url and index 2 is note, in the column
				// order of the query above.
				if (value.url == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.url);
				}
				if (value.note == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.note);
				}
			}
		};
		this.__deletionAdapterOfSavedNote = new EntityDeletionOrUpdateAdapter<SavedNote>(__db) {
			@Override
			public String createQuery() {
				// Deletes by primary key alone, so the note text of the passed object plays no
				// part.
				return "DELETE FROM `Note` WHERE `url` = ?";
			}
			
			@Override
			public void bind(SupportSQLiteStatement stmt, SavedNote value) {
				if (value.url == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.url);
				}
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM Note";
				return _query;
			}
		};
	}
	
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
	
	@Override
	public void insertAll(SavedNote... notes) {
		// Room's guard against blocking calls made from inside a suspending transaction; each
		// method here runs it before touching the database.
		__db.assertNotSuspendingTransaction();
		// All varargs notes go into one transaction. setTransactionSuccessful is reached only if
		// every insert succeeds, and otherwise endTransaction rolls back the whole batch.
		__db.beginTransaction();
		try {
			__insertionAdapterOfSavedNote.insert(notes);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}
	
	@Override
	public void delete(SavedNote note) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__deletionAdapterOfSavedNote.handle(note);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}
	
	@Override
	public void deleteAll() {
		__db.assertNotSuspendingTransaction();
		// The compiled DELETE is borrowed before the transaction and handed back in finally, so
		// later calls can reuse it.
		SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteAll.release(_stmt);
		}
	}
	
	@Override
	public SavedNote loadById(String url) {
		// LIKE turns the url into a pattern: % and _ act as wildcards and SQLite compares ASCII
		// letters case-insensitively. Several rows can therefore match, and only the first row the
		// cursor returns is used. A null url matches nothing, so the result is null.
		final String _sql = "SELECT * FROM Note WHERE url LIKE ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (url == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, url);
		}
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Columns are found by name, so their order in the table does not matter; a missing
			// column throws.
			final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
			final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
			final SavedNote _result;
			if (_cursor.moveToFirst()) {
				final String _tmpUrl;
				if (_cursor.isNull(_cursorIndexOfUrl)) {
					_tmpUrl = null;
				} else {
					_tmpUrl = _cursor.getString(_cursorIndexOfUrl);
				}
				final String _tmpNote;
				if (_cursor.isNull(_cursorIndexOfNote)) {
					_tmpNote = null;
				} else {
					_tmpNote = _cursor.getString(_cursorIndexOfNote);
				}
				_result = new SavedNote(_tmpUrl, _tmpNote);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
	
	@Override
	public List<SavedNote> getAll() {
		final String _sql = "SELECT * FROM Note";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
			final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
			// Presized from the row count. An empty table yields an empty list, not null.
			final List<SavedNote> _result = new ArrayList<SavedNote>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final SavedNote _item;
				final String _tmpUrl;
				if (_cursor.isNull(_cursorIndexOfUrl)) {
					_tmpUrl = null;
				} else {
					_tmpUrl = _cursor.getString(_cursorIndexOfUrl);
				}
				final String _tmpNote;
				if (_cursor.isNull(_cursorIndexOfNote)) {
					_tmpNote = null;
				} else {
					_tmpNote = _cursor.getString(_cursorIndexOfNote);
				}
				_item = new SavedNote(_tmpUrl, _tmpNote);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
