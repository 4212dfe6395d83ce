/*
 * Optional width and height of a media item, as nullable doubles defaulting to null.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaMetaDTO(
  @Json(name = "width")
  val width: Double? = null,
  @Json(name = "height")
  val height: Double? = null,
)
