/*
 * Holds the one required "message" string of a notifications success payload.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class NotificationsResponseSuccessDataDTO(
  @Json(name = "message") val message: String,
)
