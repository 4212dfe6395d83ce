/*
 * Holds the reply to a device registration request; data, error and message are each read from
 * same-named JSON keys and may be null.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterResponseDTO
(@Json(name = "data") val data: NotificationsDevicesRegisterResponseDataDTO?,
 @Json(name = "error") val error: String?,
 @Json(name = "message") val message: String?
 )
