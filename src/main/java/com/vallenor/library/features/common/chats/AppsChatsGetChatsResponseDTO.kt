/*
 * Response wrapper with an optional chat list and optional error text.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsGetChatsResponseDTO(
  val data: List<AppsChatsChatDTO>?,
  val error: String?,
)
