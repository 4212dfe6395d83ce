/*
 * Implements the DAO against a RoomDatabase. Insert and delete go through prebuilt statement
 * adapters inside a transaction. Both queries acquire a pooled RoomSQLiteQuery, read a cursor, and
 * close the cursor and release the statement in finally. Every method first asserts that it is not
 * inside a suspending transaction.
 */
package com.vallenor.library.features.multicampus.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InitializedMulticampusDao_Impl implements InitializedMulticampusDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<InitializedMulticampus> __insertionAdapterOfInitializedMulticampus;

    private final EntityDeletionOrUpdateAdapter<InitializedMulticampus> __deletionAdapterOfInitializedMulticampus;

    public InitializedMulticampusDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfInitializedMulticampus = new EntityInsertionAdapter<InitializedMulticampus>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE gives the REPLACE conflict strategy: inserting an existing master id
                // overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `InitializedMulticampus` (`master_church_id`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InitializedMulticampus value) {
                // Position 1 is the statement's only placeholder, and a null key is bound as SQL
                // NULL.
                if (value.masterChurchId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.masterChurchId);
                }
            }
        };
        this.__deletionAdapterOfInitializedMulticampus = new EntityDeletionOrUpdateAdapter<InitializedMulticampus>(__db) {
            @Override
            public String createQuery() {
                // The delete matches on the primary key alone, so deleting an id with no row
                // changes nothing.
                return "DELETE FROM `InitializedMulticampus` WHERE `master_church_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InitializedMulticampus value) {
                if (value.masterChurchId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.masterChurchId);
                }
            }
        };
    }

    @Override
    public void insertAll(InitializedMulticampus... initializedMultiCampuses) {
        __db.assertNotSuspendingTransaction();
        // The transaction makes all varargs entities commit together. If an insert throws,
        // endTransaction in finally rolls back, because setTransactionSuccessful was never
        // reached.
        __db.beginTransaction();
        try {
            __insertionAdapterOfInitializedMulticampus.insert(initializedMultiCampuses);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(InitializedMulticampus initializedMultiCampus) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows affected, and that value is discarded here.
            __deletionAdapterOfInitializedMulticampus.handle(initializedMultiCampus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<InitializedMulticampus> getAll() {
        final String _sql = "SELECT * FROM InitializedMulticampus";
        // acquire takes the SQL and zero bind arguments. The statement goes back to the pool
        // through release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // This throws if the result set lacks the master_church_id column.
            final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
            // The list is presized to the cursor's row count.
            final List<InitializedMulticampus> _result = new ArrayList<InitializedMulticampus>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InitializedMulticampus _item;
                final String _tmpMasterChurchId;
                if (_cursor.isNull(_cursorIndexOfMasterChurchId)) {
                    _tmpMasterChurchId = null;
                } else {
                    _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
                }
                _item = new InitializedMulticampus(_tmpMasterChurchId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getInitializedMulticampusCount(String masterChurchId) {
        final String _sql = "SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE ? OR master_church_id LIKE '*'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, and "LIKE NULL" is never true, so only a '*' row can be
        // counted.
        if (masterChurchId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, masterChurchId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Integer _result;
            // COUNT(*) yields one row whose first column is the match count. For example, rows
            // "42" and "*" with argument "42" give 2, and an empty table gives 0.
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

    // Returns an empty list, since this DAO uses no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
