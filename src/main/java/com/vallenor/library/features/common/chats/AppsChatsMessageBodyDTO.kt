/*
 * Wraps message content in a data field that can never be null.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMessageBodyDTO(
    val `data`: AppsChatsMessageContentDTO
)
