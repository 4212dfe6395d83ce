/*
 * Moshi model of a typing event. chat_id, user_id and startedTyping are required, while timestamp
 * may be null and is read through the @InstantWithMicro qualified adapter.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsTypingEventDTO(
    @Json(name = "chat_id") val chatId: String,
    @Json(name = "user_id") val peopleUserId: String,
    @InstantWithMicro @Json(name = "timestamp") val timestamp: ZonedDateTime?,
    @Json(name = "startedTyping") val typing: Boolean
)
