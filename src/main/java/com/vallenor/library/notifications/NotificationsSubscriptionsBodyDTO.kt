/*
 * Models the JSON body of a subscription request: the device and channel strings are required, and
 * the two optional time bounds default to null and go through the Instant-qualified date adapter.
 */
package com.vallenor.library.notifications

import com.vallenor.library.repository.moshi.Instant
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsBodyDTO(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "channel") val channel: String,
    @Instant @Json(name = "valid_from") val validFrom: ZonedDateTime? = null,
    @Instant @Json(name = "valid_until") val validUntil: ZonedDateTime? = null
)
