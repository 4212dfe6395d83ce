/*
 * Carries out the DAO interface against a RoomDatabase by binding arguments to SQL statements and
 * mapping cursor rows back to CommittedPrayerWallPost objects. The constructor builds an insert
 * adapter, a delete adapter and two reusable shared statements. Each write method runs inside a
 * transaction that commits only if setTransactionSuccessful is reached. Each read runs one query
 * and maps its cursor. Every method first has Room check that no suspending transaction is open,
 * and each acquired statement or cursor is released in a finally block.
 */
package com.vallenor.library.features.prayerwall.db;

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
public final class CommittedPrayerWallPostDao_Impl implements CommittedPrayerWallPostDao {
    private final RoomDatabase __db;

    // Binds the three columns of an entity to the INSERT OR REPLACE statement, once for each
    // element passed to insertAll.
    private final EntityInsertionAdapter<CommittedPrayerWallPost> __insertionAdapterOfCommittedPrayerWallPost;

    // Deletes by exact key equality, unlike the LIKE matching the queries use, so an id that
    // differs only in case is not removed.
    private final EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost> __deletionAdapterOfCommittedPrayerWallPost;

    // Compiled once and reused. Each use acquires it and must release it so that later calls can
    // take it again.
    private final SharedSQLiteStatement __preparedStmtOfClearCommittedCache;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CommittedPrayerWallPostDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCommittedPrayerWallPost = new EntityInsertionAdapter<CommittedPrayerWallPost>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CommittedPrayerWallPost` (`church_id`,`prayerwall_post_id`,`commitedCache`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommittedPrayerWallPost value) {
                // Positions follow the INSERT column list: 1 is the church id, 2 the post id, 3
                // commitedCache. A null id is bound as SQL NULL.
                if (value.getChurchId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getChurchId());
                }
                if (value.getPrayerwallPostId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPrayerwallPostId());
                }
                // The int widens to long, which SQLite stores as INTEGER.
                stmt.bindLong(3, value.getCommitedCache());
            }
        };
        this.__deletionAdapterOfCommittedPrayerWallPost = new EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost>(__db) {
            @Override
            public String createQuery() {
                // Only the two key columns are bound here; commitedCache plays no part in choosing
                // the row.
                return "DELETE FROM `CommittedPrayerWallPost` WHERE `church_id` = ? AND `prayerwall_post_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommittedPrayerWallPost value) {
                if (value.getChurchId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getChurchId());
                }
                if (value.getPrayerwallPostId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPrayerwallPostId());
                }
            }
        };
        this.__preparedStmtOfClearCommittedCache = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE committedprayerwallpost SET commitedCache = 0 WHERE church_id LIKE ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM committedprayerwallpost";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(CommittedPrayerWallPost... committedPrayerWallPost) {
        __db.assertNotSuspendingTransaction();
        // One transaction around the whole varargs batch makes the insert all-or-nothing: if any
        // row fails, endTransaction rolls back the rows already written.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCommittedPrayerWallPost.insert(committedPrayerWallPost);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int clearCommittedCache(String churchId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCommittedCache.acquire();
        int _argIndex = 1;
        // A null church id binds NULL, and LIKE against NULL is never true, so no row is updated
        // and 0 is returned.
        if (churchId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, churchId);
        }
        __db.beginTransaction();
        try {
            // Returns how many rows matched and were set to 0, including rows that already held 0.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, even on failure, so the shared statement is
            // free for the next call.
            __preparedStmtOfClearCommittedCache.release(_stmt);
        }
    }

    @Override
    public void delete(CommittedPrayerWallPost committedPrayerWallPost) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity's key and runs the delete; if no row has that key, nothing
            // is changed.
            __deletionAdapterOfCommittedPrayerWallPost.handle(committedPrayerWallPost);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes the rows of every church, not just one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<CommittedPrayerWallPost> getAll() {
        final String _sql = "SELECT * FROM committedprayerwallpost";
        // The second argument is the number of placeholders, none here. The query object comes
        // from a pool and goes back through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name because SELECT * fixes no order; a missing column
            // throws.
            final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
            final int _cursorIndexOfPrayerwallPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "prayerwall_post_id");
            final int _cursorIndexOfCommitedCache = CursorUtil.getColumnIndexOrThrow(_cursor, "commitedCache");
            // Sized from the row count up front. An empty table gives an empty list, never null.
            final List<CommittedPrayerWallPost> _result = new ArrayList<CommittedPrayerWallPost>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CommittedPrayerWallPost _item;
                final String _tmpChurchId;
                if (_cursor.isNull(_cursorIndexOfChurchId)) {
                    _tmpChurchId = null;
                } else {
                    _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
                }
                final String _tmpPrayerwallPostId;
                if (_cursor.isNull(_cursorIndexOfPrayerwallPostId)) {
                    _tmpPrayerwallPostId = null;
                } else {
                    _tmpPrayerwallPostId = _cursor.getString(_cursorIndexOfPrayerwallPostId);
                }
                final int _tmpCommitedCache;
                _tmpCommitedCache = _cursor.getInt(_cursorIndexOfCommitedCache);
                // Constructor order is post id, church id, cache, which differs from the column
                // order read above.
                _item = new CommittedPrayerWallPost(_tmpPrayerwallPostId,_tmpChurchId,_tmpCommitedCache);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CommittedPrayerWallPost> loadAllByChurch(String churchId) {
        final String _sql = "SELECT * FROM committedprayerwallpost WHERE church_id LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null church id matches no row, so the result is an empty list.
        if (churchId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, churchId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
            final int _cursorIndexOfPrayerwallPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "prayerwall_post_id");
            final int _cursorIndexOfCommitedCache = CursorUtil.getColumnIndexOrThrow(_cursor, "commitedCache");
            final List<CommittedPrayerWallPost> _result = new ArrayList<CommittedPrayerWallPost>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CommittedPrayerWallPost _item;
                final String _tmpChurchId;
                if (_cursor.isNull(_cursorIndexOfChurchId)) {
                    _tmpChurchId = null;
                } else {
                    _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
                }
                final String _tmpPrayerwallPostId;
                if (_cursor.isNull(_cursorIndexOfPrayerwallPostId)) {
                    _tmpPrayerwallPostId = null;
                } else {
                    _tmpPrayerwallPostId = _cursor.getString(_cursorIndexOfPrayerwallPostId);
                }
                final int _tmpCommitedCache;
                _tmpCommitedCache = _cursor.getInt(_cursorIndexOfCommitedCache);
                // Same mapping as getAll, so any change to the columns must be made in both loops
                // and in findById.
                _item = new CommittedPrayerWallPost(_tmpPrayerwallPostId,_tmpChurchId,_tmpCommitedCache);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getCommittedPrayerWallPostCount(String committedPrayerWallPostId,
            String churchId) {
        // Placeholder 1 is the church id and placeholder 2 the post id, the reverse of this
        // method's parameter order.
        final String _sql = "SELECT COUNT(*) FROM committedprayerwallpost WHERE (church_id LIKE ? OR church_id LIKE '*') AND prayerwall_post_id LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // With a null church id the first LIKE is never true, yet rows stored with church '*'
        // still count for the post.
        if (churchId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, churchId);
        }
        _argIndex = 2;
        if (committedPrayerWallPostId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, committedPrayerWallPostId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Integer _result;
            // COUNT(*) with no GROUP BY returns one row, so the result is the number of matches,
            // which is 0 when nothing matches.
            if(_cursor.moveToFirst()) {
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

    @Override
    public CommittedPrayerWallPost findById(String committedPrayerWallPostId, String churchId) {
        // LIKE can match more than one row; for example, 'p_' matches both p1 and p2. Only the
        // first row the cursor returns is mapped.
        final String _sql = "SELECT * FROM committedprayerwallpost WHERE church_id LIKE ? AND prayerwall_post_id LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (churchId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, churchId);
        }
        _argIndex = 2;
        if (committedPrayerWallPostId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, committedPrayerWallPostId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
            final int _cursorIndexOfPrayerwallPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "prayerwall_post_id");
            final int _cursorIndexOfCommitedCache = CursorUtil.getColumnIndexOrThrow(_cursor, "commitedCache");
            final CommittedPrayerWallPost _result;
            if(_cursor.moveToFirst()) {
                final String _tmpChurchId;
                if (_cursor.isNull(_cursorIndexOfChurchId)) {
                    _tmpChurchId = null;
                } else {
                    _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
                }
                final String _tmpPrayerwallPostId;
                if (_cursor.isNull(_cursorIndexOfPrayerwallPostId)) {
                    _tmpPrayerwallPostId = null;
                } else {
                    _tmpPrayerwallPostId = _cursor.getString(_cursorIndexOfPrayerwallPostId);
                }
                final int _tmpCommitedCache;
                _tmpCommitedCache = _cursor.getInt(_cursorIndexOfCommitedCache);
                _result = new CommittedPrayerWallPost(_tmpPrayerwallPostId,_tmpChurchId,_tmpCommitedCache);
            } else {
                // No match gives null rather than an exception, so callers must check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getAllCommitedIdsByChurch(String churchId) {
        final String _sql = "SELECT prayerwall_post_id FROM committedprayerwallpost WHERE church_id LIKE ?";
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
            // Only one column is selected, so index 0 is read directly with no lookup by name.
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

    // No type converters are needed because every column maps directly to String or int.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
