/*
 * Builds and hands out the app's single Room database, with eight entity tables and one DAO
 * accessor per table. The first call to get needs a non-null Context; it registers a creation
 * callback and a chain of migrations from schema version 1 up to 9, which Room runs in order when
 * it opens an older database file. The creation callback runs only for a brand-new file and copies
 * settings held in shared preferences into the new tables. Some migrations rebuild a table through
 * a temporary copy to drop columns or change nullability while keeping rows, and others drop and
 * recreate a table, losing its rows.
 */
package com.vallenor.library

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.downloadManager.db.DownloadItemDao
import com.vallenor.library.features.alerts.db.ReadAlert
import com.vallenor.library.features.alerts.db.ReadAlertDao
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.features.common.chats.db.ChatSettingsDao
import com.vallenor.library.features.multicampus.db.InitializedMulticampus
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.notes.db.SavedNoteDao
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao
import com.vallenor.library.features.settings.EnabledNotificationChurch
import com.vallenor.library.features.settings.EnabledNotificationChurchDao
import com.vallenor.library.features.settings.db.ChurchInfo
import com.vallenor.library.features.settings.db.ChurchInfoDao
import com.vallenor.library.util.room.ZonedDateTimeConverter

/**
 * The version must equal the highest migration target, 9; Room compares it with the version stored
 * in the file and runs every migration in between, then checks the resulting tables against these
 * entities.
 */
@Database(
    entities = [
        ReadAlert::class,
        CommittedPrayerWallPost::class,
        ChurchInfo::class,
        EnabledNotificationChurch::class,
        InitializedMulticampus::class,
        DownloadItem::class,
        SavedNote::class,
        ChatSettings::class],
    version = 9
)
/**
 * Registers ZonedDateTimeConverter's conversion methods for every entity and DAO in this database.
 */
@TypeConverters(ZonedDateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        private val TAG = AppDatabase::class.java.simpleName
        private const val DEBUG = false

        // The database name
        private const val DATABASE_NAME = "database-name"
        // Single shared database instance
        private var sInstance: AppDatabase? = null
        /**
         * JvmStatic lets Java callers write AppDatabase.get(context); Synchronized holds the
         * companion's lock, so two threads racing on the first call cannot each build their own
         * instance.
         */
        @JvmStatic
        @Synchronized
        fun get(context: Context?): AppDatabase? {
            // Only the first call builds; later calls return the cached instance and ignore their
            // context, so a null context is accepted then, while on the first call it throws
            // NullPointerException at context!!.
            if (sInstance == null) {
                // Room opens the file lazily on first use, so the callback and migrations run
                // then, not here; with no destructive fallback set, a stored version lacking a
                // migration path to 9 makes opening fail.
                sInstance = Room.databaseBuilder(context!!, AppDatabase::class.java, DATABASE_NAME)
                    .addCallback(SETTINGS_TO_DB_MIGRATION_CALLBACK)
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9
                    )
                    .build()
            }
            // Declared nullable, but non-null once the builder above has succeeded.
            return sInstance
        }

        // On first creation, moves settings kept in shared preferences into the database
        private val SETTINGS_TO_DB_MIGRATION_CALLBACK: Callback = object : Callback() {
            // Room calls this only when it creates the file directly at version 9; an upgraded
            // file goes through the migrations instead and never reaches this copy.
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                val libApplication: LibApplication = LibApplication.getInstance()
                val settings: SharedPreferences = libApplication.settings
                // One editor is shared by all three utilities, so their preference edits are
                // batched and written together by the single apply below.
                val editor = settings.edit()
                libApplication.alertsNotificationUtils.migrateSettingToDb(db, settings, editor)
                libApplication.prayerWallUtils.migrateSettingToDb(db, settings, editor)
                libApplication.settingsUtils.migrateSettingToDb(db, settings, editor)
                // Called after all three copies so none of their edits is left out; apply updates
                // the in-memory preferences at once and writes to disk in the background.
                editor.apply()
            }
        }
        /**
         * Version 2 adds the DownloadItem table keyed by url, with a status column, and two
         * composite indexes.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DownloadItem` "
                            + "(`url` TEXT NOT NULL, "
                            + "`church_id` TEXT NOT NULL, "
                            + "`area_id` TEXT NOT NULL, "
                            + "`area_title` TEXT NOT NULL, "
                            + "`item_id` TEXT NOT NULL, "
                            + "`title` TEXT NOT NULL, "
                            + "`added_date` INTEGER NOT NULL, "
                            + "`download_manager_id` INTEGER NOT NULL, "
                            + "`status` INTEGER NOT NULL, "
                            + "`size` INTEGER NOT NULL, "
                            + "`downloaded_bytes` INTEGER NOT NULL, "
                            + "`last_update` INTEGER NOT NULL, "
                            + "`pausedCode` INTEGER NOT NULL, "
                            + "`errorCode` INTEGER NOT NULL, "
                            + "PRIMARY KEY(`url`))"
                )
                // Index names follow Room's index_<table>_<columns> pattern, so they match the
                // indexes Room expects for the entity.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)")
            }
        }
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Dropping discards every version 2 DownloadItem row; the new table renames status
                // to download_status and adds is_playing, play_duration, play_progress and
                // last_play_update.
                database.execSQL("DROP TABLE IF EXISTS `DownloadItem`")
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DownloadItem` "
                            + "(`url` TEXT NOT NULL, "
                            + "`church_id` TEXT NOT NULL, "
                            + "`area_id` TEXT NOT NULL, "
                            + "`area_title` TEXT NOT NULL, "
                            + "`item_id` TEXT NOT NULL, "
                            + "`title` TEXT NOT NULL, "
                            + "`added_date` INTEGER NOT NULL, "
                            + "`download_manager_id` INTEGER NOT NULL, "
                            + "`download_status` INTEGER NOT NULL, "
                            + "`size` INTEGER NOT NULL, "
                            + "`downloaded_bytes` INTEGER NOT NULL, "
                            + "`last_update` INTEGER NOT NULL, "
                            + "`pausedCode` INTEGER NOT NULL, "
                            + "`errorCode` INTEGER NOT NULL, "
                            + "`is_playing` INTEGER NOT NULL, "
                            + "`play_duration` INTEGER NOT NULL, "
                            + "`play_progress` INTEGER NOT NULL, "
                            + "`last_play_update` INTEGER NOT NULL, "
                            + "PRIMARY KEY(`url`))"
                )
                // The indexes went with the dropped table, so they are created again.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)")
            }
        }
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The new layout leaves out area_title and pausedCode, and last_play_update
                // becomes nullable.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem_TEMP` "
                        + "(`url` TEXT NOT NULL, "
                        + "`church_id` TEXT NOT NULL, "
                        + "`area_id` TEXT NOT NULL, "
                        + "`item_id` TEXT NOT NULL, "
                        + "`title` TEXT NOT NULL, "
                        + "`added_date` INTEGER NOT NULL, "
                        + "`download_manager_id` INTEGER NOT NULL, "
                        + "`download_status` INTEGER NOT NULL, "
                        + "`size` INTEGER NOT NULL, "
                        + "`downloaded_bytes` INTEGER NOT NULL, "
                        + "`last_update` INTEGER NOT NULL, "
                        + "`errorCode` INTEGER NOT NULL, "
                        + "`is_playing` INTEGER NOT NULL, "
                        + "`play_duration` INTEGER NOT NULL, "
                        + "`play_progress` INTEGER NOT NULL, "
                        + "`last_play_update` INTEGER, "
                        + "PRIMARY KEY(`url`))")
                // Columns are listed on both sides so only the shared ones move; a version 3 row
                // keeps its url, title and play progress and loses its area_title and pausedCode.
                database.execSQL("INSERT INTO " +
                        "`DownloadItem_TEMP` (`url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, " +
                        "`size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update`)" +
                        " " +
                        "SELECT `url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, " +
                        "`downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update`" +
                        " " +
                        "FROM `DownloadItem`")
                // The old table must be dropped before the rename, or the rename would clash with
                // the existing DownloadItem name.
                database.execSQL("DROP TABLE IF EXISTS `DownloadItem`")
                database.execSQL("ALTER TABLE `DownloadItem_TEMP` RENAME TO `DownloadItem`")
                // Indexes belonged to the dropped table, so they are rebuilt on the renamed one.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)")
            }
        }
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The rebuilt ReadAlert gains is_read and is_archived flags, with church_id and
                // alert_id together as the key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert_TEMP` "
                        + "(`church_id` TEXT NOT NULL, "
                        + "`alert_id` TEXT NOT NULL, "
                        + "`is_read` INTEGER NOT NULL, "
                        + "`is_archived` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`church_id`, `alert_id`))")
                // Every existing row is copied with is_read = 1 and is_archived = 0, so an alert
                // stored in version 4 counts as read and not archived.
                database.execSQL("INSERT INTO `ReadAlert_TEMP` (`church_id`, `alert_id`, `is_read`, `is_archived`)" +
                        " " + "SELECT `church_id`, `alert_id`, 1, 0 FROM `ReadAlert`")
                database.execSQL("DROP TABLE IF EXISTS `ReadAlert`")
                // Renaming after the drop keeps the original table name that the entity expects.
                database.execSQL("ALTER TABLE `ReadAlert_TEMP` RENAME TO `ReadAlert`")
                // Each index pairs the key columns with one flag.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)")
            }
        }
        /**
         * Version 6 adds a Note table holding one note text per url, since url is the primary key.
         */
        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `Note` "
                        + "(`url` TEXT NOT NULL, "
                        + "`note` TEXT NOT NULL, "
                        + "PRIMARY KEY(`url`))")
            }
        }
        /**
         * The empty body is still needed: Room must find a step from 6 to 7, or opening a version
         * 6 file fails.
         */
        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // no schema changes
            }
        }
        /**
         * Version 8 adds ChatSettings keyed by chatId alone, with mutedUntil stored as nullable
         * TEXT and allowMentions nullable.
         */
        private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` "
                        + "(`chatId` TEXT NOT NULL, "
                        + "`organizationId` TEXT NOT NULL, "
                        + "`churchId` TEXT NOT NULL, "
                        + "`chatClient` TEXT NOT NULL, "
                        + "`mutedFor` INTEGER NOT NULL, "
                        + "`mutedUntil` TEXT, "
                        + "`allowMentions` INTEGER, "
                        + "PRIMARY KEY(`chatId`))")
            }
        }
        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Dropping discards all version 8 chat settings; the new table makes allowMentions
                // NOT NULL and keys on chatClient plus chatId, so one chatId may have a row for
                // each chatClient.
                database.execSQL("DROP TABLE IF EXISTS `ChatSettings`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` "
                        + "(`chatClient` TEXT NOT NULL, "
                        + "`chatId` TEXT NOT NULL, "
                        + "`organizationId` TEXT NOT NULL, "
                        + "`churchId` TEXT NOT NULL, "
                        + "`mutedFor` INTEGER NOT NULL, "
                        + "`mutedUntil` TEXT, "
                        + "`allowMentions` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`chatClient`, `chatId`))")
            }
        }
    }

    /**
     * Room generates the bodies of these accessors; each returns the DAO for one of the entity
     * tables above.
     */
    abstract fun readAlertDao(): ReadAlertDao
    abstract fun savedNoteDao(): SavedNoteDao
    abstract fun committedPrayerWallPostDao(): CommittedPrayerWallPostDao
    abstract fun churchInfoDao(): ChurchInfoDao
    abstract fun enabledNotificationChurchDao(): EnabledNotificationChurchDao
    abstract fun initializedMulticampusDao(): InitializedMulticampusDao
    abstract fun downloadableItemDao(): DownloadItemDao
    abstract fun chatSettingsDao(): ChatSettingsDao
}
