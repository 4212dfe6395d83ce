/*
 * Wraps the upload result in a single nullable data field.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaUploadResponseDTO(
    val `data`: AppsChatsMediaDTO?
)
