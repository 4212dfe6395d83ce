/*
 * Implements the chat-settings DAO against a RoomDatabase by binding statement parameters by hand
 * and mapping cursor rows to ChatSettings objects. Writes use three helpers built once in the
 * constructor: an insert-or-replace adapter, a delete-by-key adapter and a shared delete-all
 * statement. Each write runs inside a transaction that is begun and ended on the same database.
 * Reads take a pooled RoomSQLiteQuery, bind arguments by position, look up columns by name and
 * release both cursor and query in finally blocks. findById instead hands a callable to the
 * invalidation tracker, so its query reruns after the ChatSettings table changes; mutedUntil
 * passes through ZonedDateTimeConverter in both directions and allowMentions is stored as 0 or 1.
 */
package com.vallenor.library.features.common.chats.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.ZonedDateTimeConverter;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatSettingsDao_Impl implements ChatSettingsDao {
  // Database every statement runs on; it also owns the transactions that wrap each write and the
  // invalidation tracker used by findById.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatSettings> __insertionAdapterOfChatSettings;

  private final EntityDeletionOrUpdateAdapter<ChatSettings> __deletionAdapterOfChatSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // One converter instance serves the insert binding and every read, so a value written with
  // toDateString is read back with toDate.
  private final ZonedDateTimeConverter __zonedDateTimeConverter = new ZonedDateTimeConverter();

  // Each helper returns its SQL from createQuery and is reused across calls, so the SQL text is
  // fixed here and not rebuilt per call.
  public ChatSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatSettings = new EntityInsertionAdapter<ChatSettings>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes bind positions 1 to 7 used in bind below. OR REPLACE deletes any
        // row that conflicts on a unique constraint and inserts the new one, so every column is
        // overwritten, not merged.
        return "INSERT OR REPLACE INTO `ChatSettings` (`chatClient`,`chatId`,`organizationId`,`churchId`,`mutedFor`,`mutedUntil`,`allowMentions`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatSettings value) {
        // Nullable strings must go through bindNull, so each getter is checked before binding.
        if (value.getChatClient() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatClient());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatId());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrganizationId());
        }
        if (value.getChurchId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChurchId());
        }
        // mutedFor is a primitive and needs no null check; it is bound as a long and read back
        // with getInt.
        stmt.bindLong(5, value.getMutedFor());
        // The stored form is whatever string the converter produces; a null result is written as
        // SQL NULL.
        final String _tmp = __zonedDateTimeConverter.toDateString(value.getMutedUntil());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Booleans are stored as INTEGER 1 or 0; the readers treat any nonzero value as true.
        final int _tmp_1 = value.getAllowMentions() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfChatSettings = new EntityDeletionOrUpdateAdapter<ChatSettings>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched with = on chatClient and chatId only, so the other fields of the passed
        // object play no part. Because = NULL is never true in SQL, an object whose chatClient or
        // chatId is null deletes nothing.
        return "DELETE FROM `ChatSettings` WHERE `chatClient` = ? AND `chatId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatSettings value) {
        if (value.getChatClient() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatClient());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatId());
        }
      }
    };
    // Single reusable DELETE statement; deleteAll pairs every acquire with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatSettings";
        return _query;
      }
    };
  }

  // No converters are requested from the database, because ZonedDateTimeConverter is created
  // directly in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertAll(ChatSettings... settings) {
    // The whole varargs batch shares one transaction. If inserting any element throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the elements already
    // inserted. An empty array commits an empty transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ChatSettings... settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element; the count of affected rows it
      // returns is discarded.
      __deletionAdapterOfChatSettings.handleMultiple(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in finally after
    // endTransaction, so it returns to the shared slot even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement; the number deleted is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ChatSettings> getAll() {
    final String _sql = "SELECT * FROM ChatSettings";
    // Pooled query with zero arguments; the release in finally hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by column name once before the loop, so the column order of SELECT *
      // does not matter; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      // Sized to the row count, so an empty table yields an empty list, never null.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        // Each nullable text column is tested with isNull before getString, so NULL stays null in
        // the object.
        if (_cursor.isNull(_cursorIndexOfChatClient)) {
          _tmpChatClient = null;
        } else {
          _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        }
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final ZonedDateTime _tmpMutedUntil;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        // toDate receives null whenever the column is NULL, so a null mutedUntil round-trips
        // through the converter in both directions.
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        // Arguments are positional and must follow the ChatSettings constructor order, which
        // differs from nothing else here but is not checked by name.
        _item = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query also runs when mapping throws, so neither
      // leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatSettings loadById(String chatClient, String chatId) {
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ? AND chatId LIKE ?";
    // Two placeholders are bound by 1-based index in the order they appear in the SQL: chatClient
    // first, then chatId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and x LIKE NULL is never true, so a null chatClient or chatId
    // finds no row and the method returns null.
    if (chatClient == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatClient);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      final ChatSettings _result;
      // Only the first matching row is mapped. If wildcard characters make several rows match, the
      // rest are ignored; with no match the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpChatClient;
        if (_cursor.isNull(_cursorIndexOfChatClient)) {
          _tmpChatClient = null;
        } else {
          _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        }
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final ZonedDateTime _tmpMutedUntil;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _result = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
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
  public List<ChatSettings> loadByClient(String chatClient) {
    // Single-argument variant: for example, "abc%" would return rows for client "abc" and also
    // "abcdef", because % is a wildcard under LIKE.
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatClient == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatClient);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      // An empty list, not null, is returned when no row matches.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        if (_cursor.isNull(_cursorIndexOfChatClient)) {
          _tmpChatClient = null;
        } else {
          _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        }
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOrganizationId;
        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
          _tmpOrganizationId = null;
        } else {
          _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final ZonedDateTime _tmpMutedUntil;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<ChatSettings> findById(String chatClient, String chatId) {
    // The arguments are bound once here and reused by every rerun of the callable, so they stay
    // fixed for the life of the returned LiveData.
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ? AND chatId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chatClient == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatClient);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // The tracker runs the callable when the LiveData is observed and again after any write
    // invalidates the ChatSettings table; false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ChatSettings"}, false, new Callable<ChatSettings>() {
      @Override
      public ChatSettings call() throws Exception {
        // Each rerun opens a fresh cursor on the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
          final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
          final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
          final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
          final ChatSettings _result;
          // Observers receive null when no row matches, for example after the matching row is
          // deleted.
          if(_cursor.moveToFirst()) {
            final String _tmpChatClient;
            if (_cursor.isNull(_cursorIndexOfChatClient)) {
              _tmpChatClient = null;
            } else {
              _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
            }
            final String _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            }
            final String _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final int _tmpMutedFor;
            _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
            final ZonedDateTime _tmpMutedUntil;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
            }
            _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
            final boolean _tmpAllowMentions;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
            _tmpAllowMentions = _tmp_1 != 0;
            _result = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive for later reruns.
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable itself is finalized, because the
      // callable needs the statement for every rerun until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
