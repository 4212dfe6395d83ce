/*
 * Models a list response: an optional list of subscription items under data plus optional error
 * and message strings.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsListResponseDTO(
    @Json(name = "data") val data: List<NotificationsSubscriptionItemDTO>?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?
)
