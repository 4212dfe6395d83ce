/*
 * Holds a required channel and two optional validity timestamps mapped to snake_case JSON keys;
 * Moshi generates its adapter, and both timestamps default to null and go through the
 * Instant-qualified adapter.
 */
package com.vallenor.library.notifications

import com.vallenor.library.repository.moshi.Instant
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionNewItemDTO(
  @Json(name = "channel") val channel: String,
  @Json(name = "valid_from") @Instant val validFrom: ZonedDateTime? = null,
  @Json(name = "valid_until") @Instant val validUntil: ZonedDateTime? = null,
)
