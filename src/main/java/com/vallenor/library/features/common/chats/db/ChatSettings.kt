/*
 * Room entity holding per-chat mute and mention settings, one row per chatClient and chatId pair,
 * where isMuted reads mutedFor and mutedUntil.
 */
package com.vallenor.library.features.common.chats.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.ZonedDateTime

@Entity(tableName = "ChatSettings", primaryKeys = ["chatClient", "chatId"])
data class ChatSettings(
        @ColumnInfo(name = "chatClient") val chatClient: String,
        @ColumnInfo(name = "chatId") val chatId: String,
        @ColumnInfo(name = "organizationId") val organizationId: String,
        @ColumnInfo(name = "churchId") val churchId: String,
        @ColumnInfo(name = "mutedFor") var mutedFor: Int,
        @ColumnInfo(name = "mutedUntil") var mutedUntil: ZonedDateTime?,
        @ColumnInfo(name = "allowMentions") var allowMentions: Boolean = false,
) {
        // A negative mutedFor without an end date means muted indefinitely; zero means not muted.
        fun isMuted(): Boolean {
                // With mutedFor 60 and mutedUntil an hour ahead this returns true, then false once
                // that time passes or if mutedUntil is null.
                return if (mutedFor < 0) {
                        mutedUntil == null
                } else if (mutedFor == 0) {
                        false
                } else mutedUntil?.isAfter(ZonedDateTime.now()) ?: false
        }
}
