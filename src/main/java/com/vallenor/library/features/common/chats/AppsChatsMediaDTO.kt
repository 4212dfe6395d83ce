/*
 * Media item of a chat, with source, URL, type, thumbnail and width/height metadata; every
 * property defaults to null when absent.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaDTO(
  @Json(name = "source")
  val source: String? = null,
  @Json(name = "url")
  val url: String? = null,
  @Json(name = "type")
  val type: String? = null,
  @Json(name = "thumbnail")
  val thumbnail: AppsChatsMediaThumbnailDTO? = null,
  @Json(name = "meta")
  val meta: AppsChatsMediaMetaDTO? = null,
)
