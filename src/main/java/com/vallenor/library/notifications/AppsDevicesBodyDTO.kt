/*
 * Describes the device element sent as an XML body, where Simple XML writes each annotated field
 * as an attribute named by its annotation rather than by the Kotlin property. The constructor
 * fields carry per-request data, and the action type goes through a custom converter instead of
 * default enum handling. Platform, platformVersion and apiVersion live in the class body, so the
 * data class's equals, hashCode, copy and toString ignore them.
 */
package com.vallenor.library.notifications

import android.os.Build
import com.vallenor.library.repository.simpleXML.AppsDeviceActionTypeConverter
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * With strict set to false, reading skips XML content that has no matching field.
 */
@Root(name = "device", strict = false)
data class AppsDevicesBodyDTO @JvmOverloads constructor(
    @field:Attribute(name = "actionType")
    @Convert(AppsDeviceActionTypeConverter::class)
    var actionOfPush: AppsDeviceActionType,
    @field:Attribute(name = "deviceId")
    var localeOfDevice: String,
    @field:Attribute(name = "bundleId")
    var appOfDevice: String,
    @field:Attribute(name = "uid")
    var libraryId: String,
    @field:Attribute(name = "homeId", required = false)
    var apiKey: String,
    @field:Attribute(name = "favorites", required = false)
    var apiSecret: String,

    @field:Attribute(name = "isCustomApp", required = false)
    var isCustomApp: Boolean,


    @field:Attribute(name = "areNotificationsEnabled", required = false)
    var isNotificationEnabled: Boolean,

    @field:Attribute(name = "favoritesIdsWithNotifications", required = false)
    var memberIdsWithNotifications: String,
    @field:Attribute(name = "groupIds", required = false)
    var groupsWithNotifications: String,

    @field:Attribute(name = "badgeCount", required = false)
    var badgeCount: Int? = null,
    @field:Attribute(name = "sessionStartedTime", required = false)
    var timeOfSessionStart: Long? = null,
    @field:Attribute(name = "sessionEndedTime", required = false)
    var timeOfSessionEnd: Long? = null
) {
    @field:Attribute(name = "platform", required = false)
    var platform = "google"

    /**
     * Read from the running device when the object is built, for example "33" on API level 33.
     */
    @field:Attribute(name = "platformVersion", required = false)
    var platformVersion: String = Build.VERSION.SDK_INT.toString()

    @field:Attribute(name = "apiVersion", required = false)
    var apiVersion: String = "1.5"
}
