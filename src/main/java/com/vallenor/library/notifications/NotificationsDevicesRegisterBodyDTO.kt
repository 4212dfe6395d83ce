/*
 * Request body for registering a device for notifications, serialized by Moshi under snake_case
 * keys, where platform defaults to "android" and version defaults to the app version from
 * DeviceUtil.
 */
package com.vallenor.library.notifications

import com.vallenor.library.LibApplication
import com.vallenor.library.util.DeviceUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterBodyDTO
    (@Json(name = "application_uid") val applicationId: String,

     @Json(name = "device_token")
     val deviceId: String,

     @Json(name = "platform")
     val platform: String = "android",

     @Json(name = "version")
     val version: String =  DeviceUtil.getAppVersion(LibApplication.getInstance())
)
