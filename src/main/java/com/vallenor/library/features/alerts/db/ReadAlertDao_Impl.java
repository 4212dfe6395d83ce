/*
 * Implements the ReadAlert queries on a RoomDatabase by binding arguments to fixed SQL and mapping
 * cursor rows back into ReadAlert objects. Writes go through three helpers built once in the
 * constructor and reused on every call: an insert adapter, a delete adapter and a shared
 * delete-all statement. Every method first asserts it is not running inside a suspending
 * transaction. Each write runs in its own transaction that commits only if
 * setTransactionSuccessful is reached. Reads borrow a pooled query, and their finally blocks close
 * the cursor and release the query even when mapping throws.
 */
package com.vallenor.library.features.alerts.db;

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
public final class ReadAlertDao_Impl implements ReadAlertDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReadAlert> __insertionAdapterOfReadAlert;

  private final EntityDeletionOrUpdateAdapter<ReadAlert> __deletionAdapterOfReadAlert;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ReadAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds values in the INSERT's column order (church_id, alert_id, is_read, is_archived),
    // storing each flag as 1 or 0 because SQLite has no boolean type.
    this.__insertionAdapterOfReadAlert = new EntityInsertionAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ReadAlert` (`church_id`,`alert_id`,`is_read`,`is_archived`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        // A null ID is bound as SQL NULL rather than being passed to bindString.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.alertId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alertId);
        }
        final int _tmp;
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isArchived ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    // Deletes by the two key columns only, so the flags of the passed object are ignored: an
    // object (c1, a1, false, false) still removes a stored (c1, a1, true, true) row.
    this.__deletionAdapterOfReadAlert = new EntityDeletionOrUpdateAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ReadAlert` WHERE `church_id` = ? AND `alert_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.alertId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alertId);
        }
      }
    };
    // The DELETE text is compiled once and reused across deleteAll calls through acquire and
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReadAlert";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ReadAlert... alerts) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole array, so if any insert throws, endTransaction runs without
    // success and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadAlert.insert(alerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ReadAlert alert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When no stored row has the same church and alert IDs, nothing is removed and no error is
      // raised.
      __deletionAdapterOfReadAlert.handle(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it goes back for reuse whether or not the delete succeeded.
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

  @Override
  public List<ReadAlert> getAll() {
    final String _sql = "SELECT * FROM ReadAlert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order that SELECT * returns them in does not matter; a
      // missing column throws.
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      // The list is sized from the row count up front; an empty table yields an empty list, never
      // null.
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReadAlert _item;
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAlertId;
        if (_cursor.isNull(_cursorIndexOfAlertId)) {
          _tmpAlertId = null;
        } else {
          _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any nonzero stored value reads back as true.
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        // The alert ID is passed first, matching the constructor's parameter order rather than the
        // order the columns were read above.
        _item = new ReadAlert(_tmpAlertId,_tmpChurchId,_tmpIsRead,_tmpIsArchived);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReadAlert> getAllByChurch(String churchId) {
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null churchId binds NULL, and LIKE against NULL is never true, so the query then returns
    // an empty list.
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReadAlert _item;
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAlertId;
        if (_cursor.isNull(_cursorIndexOfAlertId)) {
          _tmpAlertId = null;
        } else {
          _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        _item = new ReadAlert(_tmpAlertId,_tmpChurchId,_tmpIsRead,_tmpIsArchived);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReadAlert loadById(String alertId, String churchId) {
    // Both filters use LIKE, so a wildcard in either argument can match several rows; only the
    // first row the cursor returns is mapped.
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id LIKE ? AND alert_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    // Arguments are bound in placeholder order, so churchId goes to index 1 even though it is the
    // method's second parameter.
    _argIndex = 2;
    if (alertId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alertId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      final ReadAlert _result;
      if (_cursor.moveToFirst()) {
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAlertId;
        if (_cursor.isNull(_cursorIndexOfAlertId)) {
          _tmpAlertId = null;
        } else {
          _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        _result = new ReadAlert(_tmpAlertId,_tmpChurchId,_tmpIsRead,_tmpIsArchived);
      } else {
        // No matching row yields null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getReadAllIdsByChurch(String churchId) {
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE church_id LIKE ? AND is_read == 1";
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
      // The query selects only alert_id, so each value is read directly from column 0 with no name
      // lookup.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllArchivedIdsByChurch(String churchId) {
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE church_id LIKE ? AND is_archived == 1";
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
      // Mirrors getReadAllIdsByChurch, except that rows are filtered on is_archived instead of
      // is_read.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getReadAlertCount(String readAlertId, String churchId) {
    // The alert ID appears in two placeholders, and the same readAlertId is bound to both. A row
    // stored under church_id '*' is counted whatever churchId is passed, because '*' is a literal
    // character to LIKE; for example, a read row (*, a1) gives a count of 1 for churchId c9 and
    // alert a1.
    final String _sql = "SELECT COUNT(*) FROM ReadAlert WHERE (church_id LIKE ? OR church_id LIKE '*') AND alert_id LIKE ? AND is_read == 1 AND alert_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding follows placeholder order: churchId at 1, then readAlertId at 2 and again at 3.
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (readAlertId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, readAlertId);
    }
    _argIndex = 3;
    if (readAlertId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, readAlertId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // COUNT(*) always produces exactly one non-null row, so the result is 0, not null, when
      // nothing matches; the null branches only cover the cursor API.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps directly to a String or a boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
