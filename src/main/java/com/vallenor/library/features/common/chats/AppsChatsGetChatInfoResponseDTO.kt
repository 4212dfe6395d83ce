/*
 * Response envelope pairing an optional chat with an optional error string.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsGetChatInfoResponseDTO(
    val data: AppsChatsChatDTO?,
    val error: String?
)
