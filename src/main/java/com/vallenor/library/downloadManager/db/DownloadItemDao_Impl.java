/*
 * Stores, changes, deletes and reads DownloadItem rows in a single SQLite table through Room,
 * copying sixteen columns to and from DownloadItem objects. The constructor builds reusable
 * statement objects once: three entity adapters for insert, delete and update, and three fixed
 * bulk statements. Every write method runs its statement inside a transaction that commits only
 * when no exception was thrown. Reads either run once on the calling thread and return plain
 * objects, or return LiveData whose callable runs the query again whenever the DownloadItem table
 * changes. The row readers bind parameters first, look up column indexes by name, then copy each
 * cursor row into a new DownloadItem in the same way.
 */
package com.vallenor.library.downloadManager.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.DateTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract queries of DownloadItemDao against one RoomDatabase; each instance holds
 * its own statement objects, all tied to the database passed to the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadItemDao_Impl extends DownloadItemDao {
  // Database that every statement, transaction and LiveData in this class runs against; the write
  // methods open and close transactions on it directly.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE, binding all sixteen columns from a DownloadItem in
  // the order the column list names them.
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  // Deletes a row by matching its url, which is the only value this adapter binds.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  // Rewrites all sixteen columns of the row whose url matches; the url is bound twice, once as a
  // new value and once as the WHERE key.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  // Bulk delete for one church, with the church id bound on each call before it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByChurch;

  // Parameterless bulk update that clears the playing flag; the statement is compiled once and
  // reused as is.
  private final SharedSQLiteStatement __preparedStmtOfResetPlayingItems;

  // Parameterless statement that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every reusable statement up front. Each anonymous subclass supplies only its SQL text
  // and, for the entity adapters, how to bind one DownloadItem; Room does the compiling and reuse,
  // so these objects are shared by every call made on this DAO instance.
  public DownloadItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // insertAll passes its whole array to this adapter, which binds and runs this one statement
    // once per item in array order.
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a new row clashing with an existing one on a unique or primary key
        // constraint makes SQLite delete the old row and insert this one, so inserting an item
        // that is already stored overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `DownloadItem` (`url`,`church_id`,`area_id`,`item_id`,`title`,`added_date`,`download_manager_id`,`download_status`,`size`,`downloaded_bytes`,`last_update`,`errorCode`,`is_playing`,`play_duration`,`play_progress`,`last_play_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list above, 1 for url up to 16 for last_play_update.
      // Reference values are checked for null and bound as SQL NULL; the primitive number fields
      // go straight to bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Each string column uses the same two-way choice, bindNull for a null Java value and
        // bindString otherwise, so a stored NULL later reads back as null rather than as an empty
        // string.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getChurchId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChurchId());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAreaId());
        }
        // item_id is read from the public field itemId rather than through a getter; the update
        // adapter reads the same field.
        if (value.itemId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.itemId);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        // added_date and last_update are converted by DateTypeConverter and handed straight to
        // bindLong with no null branch, unlike last_play_update below, so the conversion of these
        // two dates has to produce a value for the bind to succeed.
        stmt.bindLong(6, DateTypeConverter.dateToTimestamp(value.getAddedDate()));
        // Primitive fields cannot be null, so these are bound without checks and are always stored
        // as INTEGER values.
        stmt.bindLong(7, value.getDownloadManagerId());
        stmt.bindLong(8, value.getDownloadStatus());
        stmt.bindLong(9, value.getSize());
        stmt.bindLong(10, value.getDownloadedBytes());
        stmt.bindLong(11, DateTypeConverter.dateToTimestamp(value.getLastUpdate()));
        stmt.bindLong(12, value.getErrorCode());
        // SQLite has no boolean type, so the playing flag is stored as 1 or 0; the readers below
        // turn any non-zero value back into true.
        final int _tmp_2 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        stmt.bindLong(14, value.getPlayDuration());
        stmt.bindLong(15, value.getPlayProgress());
        // last_play_update is the one date column that may be NULL: a null timestamp binds SQL
        // NULL, which the played-item queries later exclude with IS NOT NULL.
        final Long _tmp_3 = DateTypeConverter.dateToTimestamp(value.lastPlayUpdate);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
      }
    };
    // Used by delete(); handleMultiple binds each item into this statement and runs it in turn.
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // Only the url is compared, so two objects with the same url but different other fields
        // delete the same row, and an item whose url has no row deletes nothing.
        return "DELETE FROM `DownloadItem` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    // Used by updateAll(); like the delete adapter it runs once per item, but binds every column
    // plus the url key.
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE here means that if the new values clash with another row's uniqueness
        // constraint, that other row is removed so the update can go ahead. The url set at
        // position 1 and the url in the WHERE at position 17 come from the same getter, so this
        // statement cannot change a row's url.
        return "UPDATE OR REPLACE `DownloadItem` SET `url` = ?,`church_id` = ?,`area_id` = ?,`item_id` = ?,`title` = ?,`added_date` = ?,`download_manager_id` = ?,`download_status` = ?,`size` = ?,`downloaded_bytes` = ?,`last_update` = ?,`errorCode` = ?,`is_playing` = ?,`play_duration` = ?,`play_progress` = ?,`last_play_update` = ? WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getChurchId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChurchId());
        }
        if (value.getAreaId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAreaId());
        }
        if (value.itemId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.itemId);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, DateTypeConverter.dateToTimestamp(value.getAddedDate()));
        stmt.bindLong(7, value.getDownloadManagerId());
        stmt.bindLong(8, value.getDownloadStatus());
        stmt.bindLong(9, value.getSize());
        stmt.bindLong(10, value.getDownloadedBytes());
        stmt.bindLong(11, DateTypeConverter.dateToTimestamp(value.getLastUpdate()));
        stmt.bindLong(12, value.getErrorCode());
        final int _tmp_2 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        stmt.bindLong(14, value.getPlayDuration());
        stmt.bindLong(15, value.getPlayProgress());
        final Long _tmp_3 = DateTypeConverter.dateToTimestamp(value.lastPlayUpdate);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        // Position 17 is the WHERE key; with a null url the comparison url = NULL is never true in
        // SQL, so no row is updated.
        if (value.getUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUrl());
        }
      }
    };
    // Removes every row with the given church_id in one statement rather than one delete per item.
    this.__preparedStmtOfDeleteAllByChurch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DownloadItem WHERE church_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetPlayingItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the playing flag on every row that has it set to 1; because the bind methods
        // write only 0 or 1, this covers every row written through this class.
        final String _query = "UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the table in one statement; with no parameters nothing needs binding before it
        // runs.
        final String _query = "DELETE FROM DownloadItem";
        return _query;
      }
    };
  }

  // Inserts or overwrites all given items inside one transaction: if any row fails, endTransaction
  // runs without the success mark, the transaction rolls back and none of the items stay written,
  // while the exception still reaches the caller. An empty array runs an empty transaction and
  // writes nothing.
  @Override
  public void insertAll(DownloadItem... items) {
    // Room's guard against making this blocking call inside a suspending transaction; it throws
    // rather than going on.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadItem.insert(items);
      // Must come after all writes and before endTransaction; only with this mark does
      // endTransaction commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      // Running in finally means the transaction is always closed, even when an exception
      // propagates, so the database is never left inside an open transaction.
      __db.endTransaction();
    }
  }

  // Deletes each item's row, matched by url, in one transaction so that either all the deletes
  // commit or none do.
  @Override
  public void delete(DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handleMultiple is dropped, so callers cannot tell which
      // items actually matched a row.
      __deletionAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies each item as a full-row update keyed by url, all in one transaction; an item whose url
  // has no row changes nothing and is not inserted, unlike insertAll.
  @Override
  public void updateAll(DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update statement once per item in array order; with duplicate urls in the array,
      // the last item's values are the ones left in the row.
      __updateAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one church's rows in a transaction. A null churchId is bound as SQL NULL, and because
  // church_id = NULL is never true in SQL, that call removes no rows at all, not the rows whose
  // church_id is NULL.
  @Override
  public void deleteAllByChurch(String churchId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement and must be paired with release, done in
    // finally after the transaction ends, so the statement is returned whether the delete
    // committed or threw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByChurch.acquire();
    int _argIndex = 1;
    if (churchId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, churchId);
    }
    __db.beginTransaction();
    try {
      // Runs the DELETE; the number of rows removed is not passed back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByChurch.release(_stmt);
    }
  }

  // Turns off the playing flag everywhere at once; for example, three rows with is_playing = 1 all
  // become 0 in one statement, and rows already at 0 are not touched.
  @Override
  public void resetPlayingItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetPlayingItems.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetPlayingItems.release(_stmt);
    }
  }

  // Removes every row in one transaction; LiveData readers on DownloadItem that are being observed
  // then run again and get empty lists, or null from observeByChurchAndUrl.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Observes the rows of one church and area whose download_status is any value in status. The SQL
  // is built on every call because the IN list needs one placeholder per status value.
  @Override
  public LiveData<List<DownloadItem>> getItemsByAreaWithStatus(String churchId, String areaId,
      int[] status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    // status.length sets both the placeholder count and the argument count; a null array throws
    // NullPointerException here before any query is built.
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Worked example: status = {2, 8} gives SQL ending in IN (?,?) and _argCount = 2 + 2 = 4, with
    // the church at position 1, the area at 2, then 2 at position 3 and 8 at position 4.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // A null churchId or areaId binds SQL NULL, and a comparison with NULL matches nothing, so the
    // observed list stays empty.
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (areaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaId);
    }
    // Status values start at position 3, right after the two fixed parameters, and move up by one
    // per element in array order.
    _argIndex = 3;
    for (int _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // createLiveData ties the result to the DownloadItem table: while the LiveData is observed,
    // the callable runs again after any change to that table. The false argument means each run is
    // not wrapped in a transaction. Parameters are bound only once, above, and reused by every
    // run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() {
        // Runs on Room's query executor rather than the caller's thread; each run opens a fresh
        // cursor and closes it in finally, while the query object stays open for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the mapping does not depend on
          // the column order of SELECT *; a missing column throws instead of reading the wrong
          // slot.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // The list is sized to the row count in advance; with no matching rows the loop never
          // runs and an empty list, not null, is delivered.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            // The five string columns go through the DownloadItem constructor and every other
            // column is set afterwards, so the argument order url, church, area, item, title must
            // match the constructor.
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Date _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            // The id, status and error columns are read with getInt, while size, byte counts and
            // play times use getLong.
            _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _item.setSize(_cursor.getLong(_cursorIndexOfSize));
            _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
            _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
            _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
            _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
            _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
            // last_play_update is checked for NULL before reading, so a missing play time reaches
            // fromTimestamp as null instead of as a number; added_date and last_update are read
            // with getLong with no such check.
            _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object cannot be released after each run because later runs reuse it; it is
      // returned to Room's pool only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Uses the same filter, SQL building and binding as getItemsByAreaWithStatus, but runs once and
  // returns the rows directly, blocking the caller until they are read; a later table change does
  // not refresh the returned list.
  @Override
  public List<DownloadItem> fetchItemsByAreaWithStatus(String churchId, String areaId,
      int[] status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (areaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaId);
    }
    _argIndex = 3;
    for (int _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The guard runs only after binding, just before the query, since building the SQL and binding
    // values need no database access.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Mapping below matches the LiveData readers field for field; a column added to the table
      // has to be added to each reader here and to both bind methods above.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item_1;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item_1 = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Date _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item_1.setAddedDate(_tmpAddedDate);
        _item_1.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
        _item_1.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item_1.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item_1.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
        _item_1.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
        _item_1.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _item_1.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
        _item_1.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
        _item_1.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
        _item_1.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query object are freed here, because the query runs only
      // once; an exception thrown while mapping still reaches this finally block.
      _cursor.close();
      _statement.release();
    }
  }

  // Observes the single row with this church and url, delivering null while no such row exists;
  // both values are bound once, so the LiveData always watches the same pair.
  @Override
  protected LiveData<DownloadItem> observeByChurchAndUrl(String churchId, String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<DownloadItem>() {
      @Override
      public DownloadItem call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final DownloadItem _result;
          // moveToFirst maps the first row only; if several rows matched, the rest are ignored,
          // and an empty result delivers null to observers.
          if(_cursor.moveToFirst()) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Date _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _result.setAddedDate(_tmpAddedDate);
            _result.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
            _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _result.setSize(_cursor.getLong(_cursorIndexOfSize));
            _result.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
            _result.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
            _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _result.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
            _result.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
            _result.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
            _result.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes every row in the table, unfiltered and in no set order, because the SQL has no ORDER
  // BY.
  @Override
  public LiveData<List<DownloadItem>> getAll() {
    final String _sql = "SELECT * FROM DownloadItem";
    // Zero arguments: nothing is bound, and the same query object serves every run of the callable
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same column lookup as the other readers; a renamed column in the table makes
          // getColumnIndexOrThrow throw on the first run.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Date _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _item.setSize(_cursor.getLong(_cursorIndexOfSize));
            _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
            _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
            _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
            _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
            _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
            _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The signature takes areaId first, but the church is bound to position 1 and the area to
  // position 2, matching the order in the SQL; swapping the arguments at a call site would match
  // no rows.
  @Override
  public LiveData<List<DownloadItem>> loadAllByArea(String areaId, String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (areaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Date _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _item.setSize(_cursor.getLong(_cursorIndexOfSize));
            _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
            _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
            _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
            _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
            _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
            _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes all rows of one church across every area; the church bound at position 1 stays fixed
  // for the life of this LiveData, so watching another church needs a new call.
  @Override
  public LiveData<List<DownloadItem>> loadAllByChurch(String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Date _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _item.setSize(_cursor.getLong(_cursorIndexOfSize));
            _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
            _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
            _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
            _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
            _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
            _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads, once, all rows of a church that have play progress above zero and a recorded play time,
  // oldest play first because ORDER BY has no DESC. Example: rows played at times 30, 10 and 20
  // come back as 10, 20, 30; a row with progress 0 or a NULL time is left out.
  @Override
  public List<DownloadItem> gePlayedItems(String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    // There is no LIMIT here, so the list can hold every played row of the church, unlike the
    // last-played queries below.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Rows arrive already sorted by SQLite, and the loop keeps that order in the list.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Date _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item.setAddedDate(_tmpAddedDate);
        _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
        _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
        _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
        _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
        _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
        _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by url across all churches; returns null when no row matches, including when
  // url is null, because url = NULL never matches.
  @Override
  public DownloadItem getByUrl(String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE url = ?";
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
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      final DownloadItem _result;
      // Only the first row is mapped; the cursor and query object are freed in finally whether a
      // row was found or not.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Date _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _result.setAddedDate(_tmpAddedDate);
        _result.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
        _result.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
        _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _result.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
        _result.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
        _result.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
        _result.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One-shot counterpart of loadAllByArea, but with churchId first in the signature; the bound
  // positions are the same, 1 for the church and 2 for the area.
  @Override
  public List<DownloadItem> getAllByArea(String churchId, String areaId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (areaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // An area with no rows yields an empty list rather than null.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Date _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item.setAddedDate(_tmpAddedDate);
        _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
        _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
        _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
        _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
        _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
        _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Observes at most the ten most recently played rows of a church, newest first. Example: with 12
  // qualifying rows, the 10 with the latest last_play_update are delivered and the two oldest are
  // dropped; any later change to the table runs the query again.
  @Override
  public LiveData<List<DownloadItem>> loadLastPlayedItems(String churchId) {
    // Same filter as gePlayedItems, but sorted in reverse with LIMIT 10 applied after sorting, so
    // the cut always drops the oldest plays.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // At most ten rows come back, so the list is sized to at most ten.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Date _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _item.setSize(_cursor.getLong(_cursorIndexOfSize));
            _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
            _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
            _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
            _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
            _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
            _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot version of loadLastPlayedItems with the same SQL; returns at most ten rows, newest
  // play first, on the calling thread.
  @Override
  public List<DownloadItem> getLastPlayedItems(String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Rows with equal last_play_update values have no tie-break in the SQL, so their relative
      // order is left to SQLite.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Date _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item.setAddedDate(_tmpAddedDate);
        _item.setDownloadManagerId(_cursor.getInt(_cursorIndexOfDownloadManagerId));
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setDownloadedBytes(_cursor.getLong(_cursorIndexOfDownloadedBytes));
        _item.setLastUpdate(DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate)));
        _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setPlaying(_cursor.getInt(_cursorIndexOfPlaying) != 0);
        _item.setPlayDuration(_cursor.getLong(_cursorIndexOfPlayDuration));
        _item.setPlayProgress(_cursor.getLong(_cursorIndexOfPlayProgress));
        _item.lastPlayUpdate = DateTypeConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfLastPlayUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPlayUpdate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts matching rows instead of mapping them; it builds the IN list the same way as
  // getItemsByAreaWithStatus, with one placeholder per entry in statuses.
  @Override
  public int countItemsInAreaWithStatus(String churchId, String areaId, int[] statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Example: statuses = {1, 4, 16} gives IN (?,?,?) and 2 + 3 = 5 arguments, with the church at
    // 1, the area at 2 and the statuses at 3, 4 and 5.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (areaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaId);
    }
    _argIndex = 3;
    // Duplicate status values just repeat inside the IN list and do not change the count.
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so column 0 holds the count; the 0 fallback covers a
      // cursor that has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so no converter instances have to be given to the database;
  // DateTypeConverter is used here only through static calls.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
