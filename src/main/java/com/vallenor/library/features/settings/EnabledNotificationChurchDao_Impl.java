/*
 * Maps EnabledNotificationChurch entities to SQLite rows and back for a RoomDatabase. The
 * constructor builds one insertion, one deletion and one update adapter plus a shared delete-all
 * statement; each write method runs its adapter or statement inside a transaction that commits
 * only when no exception escapes. The two read methods look up columns by name, rebuild entities
 * through the constructor and always close the cursor and release the query. A single
 * StringSetTypeConverter serializes enabledChurches to text on write and parses it back on read.
 */
package com.vallenor.library.features.settings;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EnabledNotificationChurchDao_Impl implements EnabledNotificationChurchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEnabledNotificationChurch;

  // One converter instance serves inserts, updates and both reads, so rows are parsed with the
  // same format they were written in.
  private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEnabledNotificationChurch;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEnabledNotificationChurch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EnabledNotificationChurchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnabledNotificationChurch = new EntityInsertionAdapter<EnabledNotificationChurch>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any row with the same master_church_id before inserting,
        // matching the DAO's REPLACE strategy.
        return "INSERT OR REPLACE INTO `EnabledNotificationChurch` (`master_church_id`,`used_counter`,`enabled_churches`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnabledNotificationChurch value) {
        // Placeholders are 1-based and follow createQuery's column order: 1 id, 2 counter, 3
        // serialized set.
        if (value.getMasterChurchId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterChurchId());
        }
        stmt.bindLong(2, value.getUsedCounter());
        final String _tmp;
        _tmp = __stringSetTypeConverter.fromStringSet(value.getEnabledChurches());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the primary key only, so the entity's other fields play no part.
        return "DELETE FROM `EnabledNotificationChurch` WHERE `master_church_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnabledNotificationChurch value) {
        if (value.getMasterChurchId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterChurchId());
        }
      }
    };
    this.__updateAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
      @Override
      public String createQuery() {
        // The fourth placeholder is the WHERE key, so only an existing row with that
        // master_church_id is changed; OR ABORT aborts the statement on a constraint failure.
        return "UPDATE OR ABORT `EnabledNotificationChurch` SET `master_church_id` = ?,`used_counter` = ?,`enabled_churches` = ? WHERE `master_church_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnabledNotificationChurch value) {
        if (value.getMasterChurchId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterChurchId());
        }
        stmt.bindLong(2, value.getUsedCounter());
        final String _tmp;
        _tmp = __stringSetTypeConverter.fromStringSet(value.getEnabledChurches());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // The WHERE key comes from the same getter as placeholder 1, so the SET and WHERE ids are
        // always equal and a row never moves to a new key.
        if (value.getMasterChurchId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMasterChurchId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EnabledNotificationChurch";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(EnabledNotificationChurch... notificationChurch) {
    // Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the array is written in one transaction, so a failure on any of them rolls
      // back the whole batch; an empty array writes nothing.
      __insertionAdapterOfEnabledNotificationChurch.insert(notificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached, otherwise the changes
      // are rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EnabledNotificationChurch notificationChurch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnabledNotificationChurch.handle(notificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete fails.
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
  public void update(EnabledNotificationChurch notificationChurch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so updating an entity that was never
      // inserted silently changes nothing.
      __updateAdapterOfEnabledNotificationChurch.handle(notificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EnabledNotificationChurch findByMasterChurch(String churchId) {
    // LIKE treats % and _ in churchId as wildcards and, in SQLite by default, ignores ASCII letter
    // case, so more than one row can match.
    final String _sql = "SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null churchId binds SQL NULL; LIKE NULL is never true, so no row matches and the method
    // returns null.
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once and throw if a column is absent.
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      final EnabledNotificationChurch _result;
      // Only the first matching row is read; further matches are ignored and no match yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpMasterChurchId;
        if (_cursor.isNull(_cursorIndexOfMasterChurchId)) {
          _tmpMasterChurchId = null;
        } else {
          _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        }
        final int _tmpUsedCounter;
        _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
        final Set<String> _tmpEnabledChurches;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfEnabledChurches)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
        }
        // A NULL column reaches toStringSet as null, mirroring how a null serialized value is
        // written as NULL.
        _tmpEnabledChurches = __stringSetTypeConverter.toStringSet(_tmp);
        _result = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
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
  public List<EnabledNotificationChurch> getAll() {
    final String _sql = "SELECT * FROM EnabledNotificationChurch";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<EnabledNotificationChurch> _result = new ArrayList<EnabledNotificationChurch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EnabledNotificationChurch _item;
        final String _tmpMasterChurchId;
        if (_cursor.isNull(_cursorIndexOfMasterChurchId)) {
          _tmpMasterChurchId = null;
        } else {
          _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        }
        final int _tmpUsedCounter;
        _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
        final Set<String> _tmpEnabledChurches;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfEnabledChurches)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
        }
        _tmpEnabledChurches = __stringSetTypeConverter.toStringSet(_tmp);
        _item = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no classes; the only converter used here is created in this class's own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
