/*
 * Holds a response envelope of data, error and message, each nullable so a response may carry any
 * mix of them.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class NotificationsGenericResponseDTO(
    @Json(name = "data") public val `data`: NotificationsResponseSuccessDataDTO?,
    @Json(name = "error") public val error: String?,
    @Json(name = "message") public val message: String?
)
