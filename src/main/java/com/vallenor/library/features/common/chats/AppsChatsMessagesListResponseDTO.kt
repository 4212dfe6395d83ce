package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

/**
 * Response envelope; every field is nullable, so a body with any or none of them parses.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsMessagesListResponseDTO(
    val data: List<AppsChatsMessageDTO>?,
    val error: String?,
    val message: String?
)
