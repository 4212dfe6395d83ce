/*
 * Lists the device action kinds, each paired with the text value it carries in XML.
 */
package com.vallenor.library.notifications

enum class AppsDeviceActionType(val xmlValue: String) {
    REGISTER("register"),
    UNREGISTER("unregister"),
    CLEARBADGECOUNT("clearbadgecount"),
    SETBADGECOUNT("setbadgecount"),
    ENDSESSION("endSession"),
    PING("ping"),
    UNKNOWN("")
}
