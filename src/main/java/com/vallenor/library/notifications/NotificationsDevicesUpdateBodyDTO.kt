/*
 * Builds the body of a device update request: device_token carries deviceId, platform defaults to
 * android, and version defaults to the app version read through DeviceUtil.
 */
package com.vallenor.library.notifications

import com.vallenor.library.LibApplication
import com.vallenor.library.util.DeviceUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsDevicesUpdateBodyDTO(
    @Json(name = "device_token") public val deviceId: String,
    @Json(name = "platform") public val platform: String = "android",
    @Json(name = "version") public val version: String =
        DeviceUtil.getAppVersion(LibApplication.getInstance())
)
