/*
 * Defines the SQLite schema behind AppDatabase through Room: eight tables, their indexes, and
 * eight DAO accessors. createOpenHelper gives RoomOpenHelper a delegate that creates, drops and
 * validates those tables, and the helper factory from the DatabaseConfiguration builds the SQLite
 * helper around that callback. The create and drop statements, onValidateSchema,
 * createInvalidationTracker and clearAllTables each name the same eight tables, so adding or
 * renaming a table means changing all of them together. Each DAO accessor builds its DAO once, on
 * first use, and passes this database instance to it.
 */
package com.vallenor.library;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.downloadManager.db.DownloadItemDao_Impl;
import com.vallenor.library.features.alerts.db.ReadAlertDao;
import com.vallenor.library.features.alerts.db.ReadAlertDao_Impl;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao_Impl;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao_Impl;
import com.vallenor.library.features.notes.db.SavedNoteDao;
import com.vallenor.library.features.notes.db.SavedNoteDao_Impl;
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao;
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao_Impl;
import com.vallenor.library.features.settings.EnabledNotificationChurchDao;
import com.vallenor.library.features.settings.EnabledNotificationChurchDao_Impl;
import com.vallenor.library.features.settings.db.ChurchInfoDao;
import com.vallenor.library.features.settings.db.ChurchInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one lazily built DAO per accessor; every DAO field starts null and is assigned at most
 * once, under the lock on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile lets the unlocked first read in each accessor see a DAO fully built by another
  // thread; without it the double-checked lock could return a partly published object.
  private volatile ReadAlertDao _readAlertDao;

  private volatile CommittedPrayerWallPostDao _committedPrayerWallPostDao;

  private volatile ChurchInfoDao _churchInfoDao;

  private volatile EnabledNotificationChurchDao _enabledNotificationChurchDao;

  private volatile InitializedMulticampusDao _initializedMulticampusDao;

  private volatile DownloadItemDao _downloadItemDao;

  private volatile SavedNoteDao _savedNoteDao;

  private volatile ChatSettingsDao _chatSettingsDao;

  // Builds the open helper but does not open the file; the delegate's callbacks run only when a
  // database is first requested from the returned helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 9 is the schema version RoomOpenHelper compares with the stored one to choose between
    // create, migrate or plain open. The two hash strings after the delegate are the identity hash
    // and a legacy hash; the first must equal the value written into room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      // Runs when the file has no schema yet, and again after dropAllTables during a destructive
      // migration; IF NOT EXISTS keeps each statement from failing if a table or index is already
      // there.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The primary key is the pair (church_id, alert_id), so at most one row exists for each
        // alert within each church.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
        // Both indexes begin with the full primary key and add one extra column. Their names,
        // columns and order must match the TableInfo.Index entries in onValidateSchema exactly, or
        // validation fails.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)");
        // Keyed by (church_id, prayerwall_post_id); the column name commitedCache must be used as
        // written, since validation compares names literally.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CommittedPrayerWallPost` (`church_id` TEXT NOT NULL, `prayerwall_post_id` TEXT NOT NULL, `commitedCache` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `prayerwall_post_id`))");
        // last_notification and last_photo_update lack NOT NULL, so they may hold null;
        // enabled_groups may not.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChurchInfo` (`church_id` TEXT NOT NULL, `last_notification` INTEGER, `enabled_groups` TEXT NOT NULL, `last_photo_update` INTEGER, PRIMARY KEY(`church_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledNotificationChurch` (`master_church_id` TEXT NOT NULL, `used_counter` INTEGER NOT NULL, `enabled_churches` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `InitializedMulticampus` (`master_church_id` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        // url alone is the primary key, so a second download with the same url conflicts with the
        // existing row. last_play_update is the only nullable column of the sixteen.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
        // The table is named Note while the validation message below names the SavedNote entity;
        // SQL against it must use Note.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))");
        // Keyed by (chatClient, chatId); mutedUntil is the only column allowed to be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatClient` TEXT NOT NULL, `chatId` TEXT NOT NULL, `organizationId` TEXT NOT NULL, `churchId` TEXT NOT NULL, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER NOT NULL, PRIMARY KEY(`chatClient`, `chatId`))");
        // Room's bookkeeping table; its single row stores the schema identity hash that is checked
        // whenever the database opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row even if this runs twice. The literal must equal the
        // identity hash passed to RoomOpenHelper, otherwise the next open fails the identity
        // check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '606270f6a9dd915f315f051dc034243b')");
      }

      // Tables go first, then every registered callback gets onDestructiveMigration with the
      // emptied database, before createAllTables rebuilds the schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
        db.execSQL("DROP TABLE IF EXISTS `CommittedPrayerWallPost`");
        db.execSQL("DROP TABLE IF EXISTS `ChurchInfo`");
        db.execSQL("DROP TABLE IF EXISTS `EnabledNotificationChurch`");
        db.execSQL("DROP TABLE IF EXISTS `InitializedMulticampus`");
        db.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
        db.execSQL("DROP TABLE IF EXISTS `Note`");
        db.execSQL("DROP TABLE IF EXISTS `ChatSettings`");
        // The callback list may be null, so each loop is guarded; the indexed loop notifies
        // callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Called after the tables exist on a newly created database; only the registered callbacks
      // are notified here.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before internalInitInvalidationTracker and the user callbacks run. Code reached
        // from either of them can then already use the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes any full-text-search sync triggers before migrations alter tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty: the schema declares no FTS tables whose triggers would need recreating after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // For each table in turn, builds the expected TableInfo from the entity definition, reads
      // the live one with TableInfo.read and compares them. The first mismatch returns an invalid
      // result naming that table with both descriptions; later tables are not checked. For
      // example, if DownloadItem lacked last_play_update, the ReadAlert through
      // InitializedMulticampus checks would pass and the DownloadItem check would return false.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsReadAlert = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, not-null, primary-key position and default value.
        // Position 1 and 2 for church_id and alert_id encode PRIMARY KEY(church_id, alert_id); 0
        // means the column is not part of the key.
        _columnsReadAlert.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("alert_id", new TableInfo.Column("alert_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table declares FOREIGN KEY clauses, so each expected foreign-key set is empty and a
        // live table with any foreign key would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadAlert = new HashSet<TableInfo.Index>(2);
        // false marks the index as non-unique; one ASC entry is given per indexed column, three
        // here for three columns.
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_read", false, Arrays.asList("church_id", "alert_id", "is_read"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_archived", false, Arrays.asList("church_id", "alert_id", "is_archived"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoReadAlert = new TableInfo("ReadAlert", _columnsReadAlert, _foreignKeysReadAlert, _indicesReadAlert);
        final TableInfo _existingReadAlert = TableInfo.read(db, "ReadAlert");
        // A null or mismatched TableInfo read back from the file makes this check fail.
        if (!_infoReadAlert.equals(_existingReadAlert)) {
          // The message has the table name, the entity class in parentheses, then the expected and
          // found descriptions, so a failure shows the exact difference.
          return new RoomOpenHelper.ValidationResult(false, "ReadAlert(com.vallenor.library.features.alerts.db.ReadAlert).\n"
                  + " Expected:\n" + _infoReadAlert + "\n"
                  + " Found:\n" + _existingReadAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsCommittedPrayerWallPost = new HashMap<String, TableInfo.Column>(3);
        _columnsCommittedPrayerWallPost.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("prayerwall_post_id", new TableInfo.Column("prayerwall_post_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("commitedCache", new TableInfo.Column("commitedCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommittedPrayerWallPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommittedPrayerWallPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommittedPrayerWallPost = new TableInfo("CommittedPrayerWallPost", _columnsCommittedPrayerWallPost, _foreignKeysCommittedPrayerWallPost, _indicesCommittedPrayerWallPost);
        final TableInfo _existingCommittedPrayerWallPost = TableInfo.read(db, "CommittedPrayerWallPost");
        if (!_infoCommittedPrayerWallPost.equals(_existingCommittedPrayerWallPost)) {
          return new RoomOpenHelper.ValidationResult(false, "CommittedPrayerWallPost(com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost).\n"
                  + " Expected:\n" + _infoCommittedPrayerWallPost + "\n"
                  + " Found:\n" + _existingCommittedPrayerWallPost);
        }
        final HashMap<String, TableInfo.Column> _columnsChurchInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsChurchInfo.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null argument is false for last_notification because its CREATE TABLE column has
        // no NOT NULL; flipping either side alone breaks validation.
        _columnsChurchInfo.put("last_notification", new TableInfo.Column("last_notification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("enabled_groups", new TableInfo.Column("enabled_groups", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("last_photo_update", new TableInfo.Column("last_photo_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChurchInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChurchInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChurchInfo = new TableInfo("ChurchInfo", _columnsChurchInfo, _foreignKeysChurchInfo, _indicesChurchInfo);
        final TableInfo _existingChurchInfo = TableInfo.read(db, "ChurchInfo");
        if (!_infoChurchInfo.equals(_existingChurchInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ChurchInfo(com.vallenor.library.features.settings.db.ChurchInfo).\n"
                  + " Expected:\n" + _infoChurchInfo + "\n"
                  + " Found:\n" + _existingChurchInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsEnabledNotificationChurch = new HashMap<String, TableInfo.Column>(3);
        _columnsEnabledNotificationChurch.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("used_counter", new TableInfo.Column("used_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("enabled_churches", new TableInfo.Column("enabled_churches", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledNotificationChurch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnabledNotificationChurch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnabledNotificationChurch = new TableInfo("EnabledNotificationChurch", _columnsEnabledNotificationChurch, _foreignKeysEnabledNotificationChurch, _indicesEnabledNotificationChurch);
        final TableInfo _existingEnabledNotificationChurch = TableInfo.read(db, "EnabledNotificationChurch");
        if (!_infoEnabledNotificationChurch.equals(_existingEnabledNotificationChurch)) {
          return new RoomOpenHelper.ValidationResult(false, "EnabledNotificationChurch(com.vallenor.library.features.settings.EnabledNotificationChurch).\n"
                  + " Expected:\n" + _infoEnabledNotificationChurch + "\n"
                  + " Found:\n" + _existingEnabledNotificationChurch);
        }
        final HashMap<String, TableInfo.Column> _columnsInitializedMulticampus = new HashMap<String, TableInfo.Column>(1);
        _columnsInitializedMulticampus.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInitializedMulticampus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInitializedMulticampus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInitializedMulticampus = new TableInfo("InitializedMulticampus", _columnsInitializedMulticampus, _foreignKeysInitializedMulticampus, _indicesInitializedMulticampus);
        final TableInfo _existingInitializedMulticampus = TableInfo.read(db, "InitializedMulticampus");
        if (!_infoInitializedMulticampus.equals(_existingInitializedMulticampus)) {
          return new RoomOpenHelper.ValidationResult(false, "InitializedMulticampus(com.vallenor.library.features.multicampus.db.InitializedMulticampus).\n"
                  + " Expected:\n" + _infoInitializedMulticampus + "\n"
                  + " Found:\n" + _existingInitializedMulticampus);
        }
        // The map's initial capacity equals the table's column count, sixteen here.
        final HashMap<String, TableInfo.Column> _columnsDownloadItem = new HashMap<String, TableInfo.Column>(16);
        _columnsDownloadItem.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("area_id", new TableInfo.Column("area_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("added_date", new TableInfo.Column("added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_manager_id", new TableInfo.Column("download_manager_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("downloaded_bytes", new TableInfo.Column("downloaded_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("is_playing", new TableInfo.Column("is_playing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_duration", new TableInfo.Column("play_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_progress", new TableInfo.Column("play_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only DownloadItem column declared nullable, matching the CREATE TABLE statement.
        _columnsDownloadItem.put("last_play_update", new TableInfo.Column("last_play_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadItem = new HashSet<TableInfo.Index>(2);
        // These two index names must match the CREATE INDEX statements in createAllTables
        // character for character.
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id", false, Arrays.asList("church_id", "area_id"), Arrays.asList("ASC", "ASC")));
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id_item_id", false, Arrays.asList("church_id", "area_id", "item_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoDownloadItem = new TableInfo("DownloadItem", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final TableInfo _existingDownloadItem = TableInfo.read(db, "DownloadItem");
        if (!_infoDownloadItem.equals(_existingDownloadItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadItem(com.vallenor.library.downloadManager.db.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
        // Validated under the table name Note, although the entity named in the failure message is
        // SavedNote.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(2);
        _columnsNote.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(db, "Note");
        if (!_infoNote.equals(_existingNote)) {
          return new RoomOpenHelper.ValidationResult(false, "Note(com.vallenor.library.features.notes.db.SavedNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        final HashMap<String, TableInfo.Column> _columnsChatSettings = new HashMap<String, TableInfo.Column>(7);
        // chatClient at position 1 and chatId at position 2 describe the composite key PRIMARY
        // KEY(chatClient, chatId).
        _columnsChatSettings.put("chatClient", new TableInfo.Column("chatClient", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("organizationId", new TableInfo.Column("organizationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("churchId", new TableInfo.Column("churchId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("mutedFor", new TableInfo.Column("mutedFor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("mutedUntil", new TableInfo.Column("mutedUntil", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("allowMentions", new TableInfo.Column("allowMentions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatSettings = new TableInfo("ChatSettings", _columnsChatSettings, _foreignKeysChatSettings, _indicesChatSettings);
        final TableInfo _existingChatSettings = TableInfo.read(db, "ChatSettings");
        if (!_infoChatSettings.equals(_existingChatSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatSettings(com.vallenor.library.features.common.chats.db.ChatSettings).\n"
                  + " Expected:\n" + _infoChatSettings + "\n"
                  + " Found:\n" + _existingChatSettings);
        }
        // Reached only when all eight tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "606270f6a9dd915f315f051dc034243b", "3c3e4c1f734c5a0d4c8cc4ee844c9a83");
    // The helper is configured with the context and database name from the Room configuration and
    // with the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory held by the configuration builds the helper, so a different factory on the
    // builder changes how the file is opened.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches the listed tables so observers learn when writes touch them.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names here must match the created tables; a table left out would not produce
    // change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReadAlert","CommittedPrayerWallPost","ChurchInfo","EnabledNotificationChurch","InitializedMulticampus","DownloadItem","Note","ChatSettings");
  }

  // Deletes every row from all eight tables while keeping the schema.
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, since the deletes, checkpoint and VACUUM block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so a failure part way leaves no table emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ReadAlert`");
      _db.execSQL("DELETE FROM `CommittedPrayerWallPost`");
      _db.execSQL("DELETE FROM `ChurchInfo`");
      _db.execSQL("DELETE FROM `EnabledNotificationChurch`");
      _db.execSQL("DELETE FROM `InitializedMulticampus`");
      _db.execSQL("DELETE FROM `DownloadItem`");
      _db.execSQL("DELETE FROM `Note`");
      _db.execSQL("DELETE FROM `ChatSettings`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete threw, so the transaction is always closed before the checkpoint
      // and VACUUM.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file; the returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open; VACUUM then rebuilds the file to release the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation reports needing, so
  // Room can check those converters were supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReadAlertDao.class, ReadAlertDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommittedPrayerWallPostDao.class, CommittedPrayerWallPostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChurchInfoDao.class, ChurchInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnabledNotificationChurchDao.class, EnabledNotificationChurchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InitializedMulticampusDao.class, InitializedMulticampusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadItemDao.class, DownloadItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SavedNoteDao.class, SavedNoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatSettingsDao.class, ChatSettingsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so the set stays empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations exist; the spec map is not consulted and an empty list is returned.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the unlocked read serves every call after the first, and the second
  // read under the lock stops two threads that both saw null from creating two DAOs.
  @Override
  public ReadAlertDao readAlertDao() {
    // Fast path without taking the lock once the DAO exists.
    if (_readAlertDao != null) {
      return _readAlertDao;
    } else {
      synchronized(this) {
        // Re-checked inside the lock because another thread may have assigned the field between
        // the first check and acquiring the lock.
        if(_readAlertDao == null) {
          _readAlertDao = new ReadAlertDao_Impl(this);
        }
        // Returns the field as seen under the lock, whichever thread created it.
        return _readAlertDao;
      }
    }
  }

  // Same lazy, once-per-instance creation as readAlertDao, building
  // CommittedPrayerWallPostDao_Impl.
  @Override
  public CommittedPrayerWallPostDao committedPrayerWallPostDao() {
    if (_committedPrayerWallPostDao != null) {
      return _committedPrayerWallPostDao;
    } else {
      synchronized(this) {
        if(_committedPrayerWallPostDao == null) {
          _committedPrayerWallPostDao = new CommittedPrayerWallPostDao_Impl(this);
        }
        return _committedPrayerWallPostDao;
      }
    }
  }

  // Same lazy pattern; the ChurchInfoDao_Impl receives this database instance.
  @Override
  public ChurchInfoDao churchInfoDao() {
    if (_churchInfoDao != null) {
      return _churchInfoDao;
    } else {
      synchronized(this) {
        if(_churchInfoDao == null) {
          _churchInfoDao = new ChurchInfoDao_Impl(this);
        }
        return _churchInfoDao;
      }
    }
  }

  // Same lazy pattern, building EnabledNotificationChurchDao_Impl once.
  @Override
  public EnabledNotificationChurchDao enabledNotificationChurchDao() {
    if (_enabledNotificationChurchDao != null) {
      return _enabledNotificationChurchDao;
    } else {
      synchronized(this) {
        if(_enabledNotificationChurchDao == null) {
          _enabledNotificationChurchDao = new EnabledNotificationChurchDao_Impl(this);
        }
        return _enabledNotificationChurchDao;
      }
    }
  }

  // Same lazy pattern, building InitializedMulticampusDao_Impl once.
  @Override
  public InitializedMulticampusDao initializedMulticampusDao() {
    if (_initializedMulticampusDao != null) {
      return _initializedMulticampusDao;
    } else {
      synchronized(this) {
        if(_initializedMulticampusDao == null) {
          _initializedMulticampusDao = new InitializedMulticampusDao_Impl(this);
        }
        return _initializedMulticampusDao;
      }
    }
  }

  // Same lazy pattern, backed by the _downloadItemDao field and DownloadItemDao_Impl.
  @Override
  public DownloadItemDao downloadableItemDao() {
    if (_downloadItemDao != null) {
      return _downloadItemDao;
    } else {
      synchronized(this) {
        if(_downloadItemDao == null) {
          _downloadItemDao = new DownloadItemDao_Impl(this);
        }
        return _downloadItemDao;
      }
    }
  }

  // Same lazy pattern, building SavedNoteDao_Impl once.
  @Override
  public SavedNoteDao savedNoteDao() {
    if (_savedNoteDao != null) {
      return _savedNoteDao;
    } else {
      synchronized(this) {
        if(_savedNoteDao == null) {
          _savedNoteDao = new SavedNoteDao_Impl(this);
        }
        return _savedNoteDao;
      }
    }
  }

  // Same lazy pattern; the lock on this instance is shared with the other accessors, so their
  // first calls wait on each other.
  @Override
  public ChatSettingsDao chatSettingsDao() {
    if (_chatSettingsDao != null) {
      return _chatSettingsDao;
    } else {
      synchronized(this) {
        if(_chatSettingsDao == null) {
          _chatSettingsDao = new ChatSettingsDao_Impl(this);
        }
        return _chatSettingsDao;
      }
    }
  }
}
