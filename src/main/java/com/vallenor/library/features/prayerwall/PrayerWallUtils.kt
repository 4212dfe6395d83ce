/*
 * Copies committed prayer-wall post records from SharedPreferences into the
 * CommittedPrayerWallPost table. Each post is filed under a favorite church that has a saved
 * counter for it, and under the wildcard church "*" otherwise. Old keys are removed through the
 * passed editor, which the caller must still apply or commit.
 */
package com.vallenor.library.features.prayerwall

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.LibApplication
import com.vallenor.library.util.Utils

class PrayerWallUtils constructor(private val mApplication: LibApplication){

    fun migrateSettingToDb(db: SupportSQLiteDatabase, settings: SharedPreferences?, editor: SharedPreferences.Editor) {
        // migrate COMMITTED_PW_POST and PREFS_COMMITTED_PW_POST_COUNTER_CACHE_ settings to db
        val oldCommitedMapToChurch = HashMap<String, ContentValues>()
        // The global set is read from the application's settings, while the per-church maps below
        // come from the passed settings.
        val oldCommitedSet = mApplication.settings.getStringSet(
            "COMMITTED_PW_POST",
            HashSet()
        )!!
        for (prayCommitId in oldCommitedSet) {
            val values = ContentValues()
            values.put("prayerwall_post_id", prayCommitId)
            values.put(
                "church_id",
                "*"
            )
            values.put("commitedCache", 0)
            // Keyed by post id so that a per-church row found later can drop this wildcard entry.
            oldCommitedMapToChurch[prayCommitId] = values
        }
        editor.remove("COMMITTED_PW_POST")
        val churches = mApplication.favorites
        var oldMap: MutableMap<String, Int>
        for (church in churches) {
            oldMap = Utils.loadIntegerMap(
                settings,
                "PREFS_COMMITTED_PW_POST_COUNTER_CACHE_" + church.churchId
            )
            for (postId in oldMap.keys) {
                val values = ContentValues()
                values.put("prayerwall_post_id", postId)
                values.put("church_id", church.churchId)
                values.put("commitedCache", oldMap[postId])
                db.insert(
                    "CommittedPrayerWallPost",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    values
                )
                // Example: set {a, b} and church 5 with map {a: 3} give rows (a, 5, 3) and (b, *,
                // 0).
                oldCommitedMapToChurch.remove(postId)
            }
        }
        editor.remove("PREFS_COMMITTED_PW_POST_COUNTER_CACHE_")
        for (values in oldCommitedMapToChurch.values) {
            // CONFLICT_IGNORE leaves an existing conflicting row in place rather than failing the
            // insert.
            db.insert(
                "CommittedPrayerWallPost",
                SQLiteDatabase.CONFLICT_IGNORE,
                values
            )
        }
    }

    companion object {
        private val TAG = PrayerWallUtils::class.java.simpleName
        private const val DEBUG = false
    }
}
