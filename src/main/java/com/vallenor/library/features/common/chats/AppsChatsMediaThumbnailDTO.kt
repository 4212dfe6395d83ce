/*
 * Holds a media thumbnail's url, type and size metadata, and each field becomes null when its key
 * is absent from the JSON.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaThumbnailDTO(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "meta")
    val meta: AppsChatsMediaMetaDTO? = null,
)
