/*
 * Moshi response wrapper for one message, where data, error and message may each be absent.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsSingleMessageResponseDTO(
    val data: AppsChatsMessageDTO?,
    val error: String?,
    val message: String?
)
