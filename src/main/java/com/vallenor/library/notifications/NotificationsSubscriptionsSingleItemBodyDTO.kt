/*
 * Holds a required NotificationsSubscriptionNewItemDTO with optional error and message strings
 * defaulting to null, and asks Moshi to generate its adapter.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsSingleItemBodyDTO(
  @Json(name = "data")
  val data: NotificationsSubscriptionNewItemDTO,
  @Json(name = "error")
  val error: String? = null,
  @Json(name = "message")
  val message: String? = null
)
