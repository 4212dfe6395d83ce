package com.vallenor.library.notifications

import com.vallenor.library.repository.moshi.Instant
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

//region DTOs
@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionItemDTO(
    @Json(name = "id") val id: String,
    @Json(name = "app_id") val appId: String,
    @Json(name = "channel") val channel: String,
    @Json(name = "device_id") val deviceId: String,
    @Instant @Json(name = "valid_from") var validFrom: ZonedDateTime? = null,
    @Instant @Json(name = "valid_until") var validUntil: ZonedDateTime? = null,
    @Instant @Json(name = "created_at") val createdAt: ZonedDateTime? = null,
    @Instant @Json(name = "updated_at") val updatesAt: ZonedDateTime? = null
)
