/*
 * Holds the body of a chat message for Moshi JSON: optional text, an event, media items and
 * mention strings, each null when absent.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMessageContentDTO(
    @Json(name = "text_message") val text: String? = null,
    @Json(name = "event") val event: GroupEventDetailsDTO? = null,
    @Json(name = "media") val media: List<AppsChatsMediaDTO>? = null,
    @Json(name = "mentions") val mentions: List<String>? = null
)
