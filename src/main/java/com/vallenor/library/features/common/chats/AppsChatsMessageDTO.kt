/*
 * Describes a whole chat message for Moshi JSON: non-null id, chat_id, user_id and created_at,
 * optional organization, content, reaction and mention fields, and timestamps read through the
 * InstantWithMicro qualifier.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsMessageDTO (
    @Json(name = "id") val id: String,
    @Json(name = "organization_id") val organizationId: String? = null,
    @Json(name = "chat_id") val chatId: String,
    @Json(name = "user_id") val peopleUserId: String,
    @Json(name = "text_message") val text: String? = null,
    @Json(name = "event") val event: GroupEventDetailsDTO? = null,
    @Json(name = "media") val media: List<AppsChatsMediaDTO>? = null,
    @Json(name = "replay_to") val replyTo: AppsChatsMessageDTO? = null,
    @Json(name = "reactions") val reactions: List<AppsChatsMessageReactionDTO>? = null,
    @Json(name = "mentions") val mentions: List<String>? = null,
    @InstantWithMicro @Json(name = "created_at") val createdAt: ZonedDateTime,
    @InstantWithMicro @Json(name = "updated_at") val updatedAt: ZonedDateTime?
)
