/*
 * Carries a delete event's chat_id and id, both required non-null strings.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsDeleteEventDTO(
    @Json(name = "chat_id")
    val chatId: String,
    @Json(name = "id")
    val id: String
)
