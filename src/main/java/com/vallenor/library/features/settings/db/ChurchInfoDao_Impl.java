/*
 * Implements ChurchInfoDao on a RoomDatabase. Write statements are built once in the constructor
 * as adapters that bind an entity's fields by position. Read methods run a query and map each
 * cursor row back into a ChurchInfo, using the same converter classes the adapters use on the way
 * in. Each write checks that no suspending transaction is active and opens its own transaction. It
 * marks the transaction successful only after the statement has run, then ends it in finally, so a
 * thrown exception rolls the change back.
 */
package com.vallenor.library.features.settings.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.DateTypeConverter;
import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChurchInfoDao_Impl implements ChurchInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ChurchInfo> __insertionAdapterOfChurchInfo;

    private final EntityDeletionOrUpdateAdapter<ChurchInfo> __deletionAdapterOfChurchInfo;

    private final EntityDeletionOrUpdateAdapter<ChurchInfo> __updateAdapterOfChurchInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ChurchInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Because the statement is INSERT OR REPLACE, a row whose church_id already exists is
        // deleted and the new one written, so insertAll behaves as an upsert keyed by church id.
        this.__insertionAdapterOfChurchInfo = new EntityInsertionAdapter<ChurchInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ChurchInfo` (`church_id`,`last_notification`,`enabled_groups`,`last_photo_update`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChurchInfo value) {
                // Parameters are bound by 1-based position in the statement's column order. Each
                // value that is null binds SQL NULL in place of a value.
                if (value.churchId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.churchId);
                }
                final Long _tmp;
                // Dates are stored as Long timestamps. A null result from the converter becomes a
                // NULL column.
                _tmp = DateTypeConverter.dateToTimestamp(value.getLastNotification());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                final String _tmp_1;
                // The converter field is read when bind runs, not when this adapter is built, so
                // it is already set by then.
                _tmp_1 = __stringSetTypeConverter.fromStringSet(value.getEnabledGroups());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateTypeConverter.dateToTimestamp(value.getLastPhotoUpdate());
                if (_tmp_2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_2);
                }
            }
        };
        // Deletion matches only the primary key, so the passed object's other fields have no
        // effect on which row is removed.
        this.__deletionAdapterOfChurchInfo = new EntityDeletionOrUpdateAdapter<ChurchInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ChurchInfo` WHERE `church_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChurchInfo value) {
                if (value.churchId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.churchId);
                }
            }
        };
        this.__updateAdapterOfChurchInfo = new EntityDeletionOrUpdateAdapter<ChurchInfo>(__db) {
            @Override
            public String createQuery() {
                // Rewrites every column of the row whose church_id equals the object's id. If no
                // row has that id, nothing changes. OR ABORT stops the statement if it breaks a
                // constraint.
                return "UPDATE OR ABORT `ChurchInfo` SET `church_id` = ?,`last_notification` = ?,`enabled_groups` = ?,`last_photo_update` = ? WHERE `church_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChurchInfo value) {
                if (value.churchId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.churchId);
                }
                final Long _tmp;
                _tmp = DateTypeConverter.dateToTimestamp(value.getLastNotification());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __stringSetTypeConverter.fromStringSet(value.getEnabledGroups());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateTypeConverter.dateToTimestamp(value.getLastPhotoUpdate());
                if (_tmp_2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_2);
                }
                // Parameter 5 is the WHERE key and repeats the id bound to parameter 1, so an
                // update rewrites the row in place and never moves it to another id.
                if (value.churchId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.churchId);
                }
            }
        };
        // Keeps the DELETE in a SharedSQLiteStatement so deleteAll can reuse one compiled
        // statement across calls through acquire and release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChurchInfo";
                return _query;
            }
        };
    }

    // As a field initializer, this runs before the constructor body. The adapters use it only at
    // bind time, and both read methods use it to rebuild the group set.
    private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

    @Override
    public void insertAll(final ChurchInfo... churchInfos) {
        // Guards this blocking write against being run inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities are written in one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
            // An empty array writes nothing.
            __insertionAdapterOfChurchInfo.insert(churchInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final ChurchInfo churchInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, but this method is void and does not pass
            // that count on. Callers cannot tell whether a row with that id existed.
            __updateAdapterOfChurchInfo.handle(churchInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final ChurchInfo churchInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes at most one row, the one whose church_id matches the entity's id.
            __deletionAdapterOfChurchInfo.handle(churchInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction. That way it returns to the shared slot even when the delete throws.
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
    public List<ChurchInfo> getAll() {
        final String _sql = "SELECT * FROM ChurchInfo";
        // A pooled query object with zero bind arguments. It is released in finally together with
        // the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws instead of reading a wrong index.
            final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
            final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
            final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
            final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
            // The list is sized to the row count, so it never needs to grow. An empty table yields
            // an empty list, not null.
            final List<ChurchInfo> _result = new ArrayList<ChurchInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChurchInfo _item;
                final String _tmpChurchId;
                // Each nullable column is checked with isNull before it is read. This matters
                // because getLong on a NULL cell would yield 0, which would turn an unset time
                // into timestamp 0.
                if (_cursor.isNull(_cursorIndexOfChurchId)) {
                    _tmpChurchId = null;
                } else {
                    _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
                }
                final Date _tmpLastNotification;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastNotification)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastNotification);
                }
                _tmpLastNotification = DateTypeConverter.fromTimestamp(_tmp);
                final Set<String> _tmpEnabledGroups;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEnabledGroups)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfEnabledGroups);
                }
                _tmpEnabledGroups = __stringSetTypeConverter.toStringSet(_tmp_1);
                final Date _tmpLastPhotoUpdate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastPhotoUpdate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastPhotoUpdate);
                }
                _tmpLastPhotoUpdate = DateTypeConverter.fromTimestamp(_tmp_2);
                // Rows come back in whatever order SQLite returns them, since the query has no
                // ORDER BY.
                _item = new ChurchInfo(_tmpChurchId,_tmpLastNotification,_tmpEnabledGroups,_tmpLastPhotoUpdate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ChurchInfo findByChurch(final String churchId) {
        // LIKE treats the argument as a pattern: % and _ act as wildcards, and SQLite ignores
        // ASCII case by default. For example, "abc" also matches a stored "ABC". A null argument
        // binds NULL, which matches no row.
        final String _sql = "SELECT * FROM ChurchInfo WHERE church_id LIKE ?";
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
            final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
            final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
            final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
            final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
            final ChurchInfo _result;
            // Only the first matching row is mapped, and any further matches are ignored. When no
            // row matches, the method returns null.
            if(_cursor.moveToFirst()) {
                final String _tmpChurchId;
                if (_cursor.isNull(_cursorIndexOfChurchId)) {
                    _tmpChurchId = null;
                } else {
                    _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
                }
                final Date _tmpLastNotification;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastNotification)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastNotification);
                }
                _tmpLastNotification = DateTypeConverter.fromTimestamp(_tmp);
                final Set<String> _tmpEnabledGroups;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEnabledGroups)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfEnabledGroups);
                }
                _tmpEnabledGroups = __stringSetTypeConverter.toStringSet(_tmp_1);
                final Date _tmpLastPhotoUpdate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastPhotoUpdate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastPhotoUpdate);
                }
                _tmpLastPhotoUpdate = DateTypeConverter.fromTimestamp(_tmp_2);
                _result = new ChurchInfo(_tmpChurchId,_tmpLastNotification,_tmpEnabledGroups,_tmpLastPhotoUpdate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
