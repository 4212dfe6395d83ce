/*
 * Holds the device id returned by registration, read from the JSON key device_id.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterResponseDataDTO(
    @Json(name = "device_id") public val deviceId: String
)
