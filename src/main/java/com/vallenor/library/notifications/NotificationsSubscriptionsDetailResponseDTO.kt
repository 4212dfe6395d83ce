/*
 * Models a single-subscription response: an optional item under data plus optional error and
 * message strings, all nullable and without defaults.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsDetailResponseDTO(
    @Json(name = "data") val data: NotificationsSubscriptionItemDTO?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?
)
