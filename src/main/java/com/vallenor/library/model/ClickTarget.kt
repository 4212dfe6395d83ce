/*
 * Models where a tap can lead, such as an area, a web link or another target kind, with helpers
 * that read a target kind from its name and take an area id out of an app-scheme link.
 */
package com.vallenor.library.model

interface ClickTarget {
    val areaId: String?
    val gotoItemId: String?
    val gotoUrl: String?
    val title: String?
    val areaType: String?
    val gotoItemType: GOTOITEMTYPE
    val isUseExternalBrowser: Boolean

    enum class GOTOITEMTYPE {
        None, Area, AreaItem, WebUrl, Email, PhoneNumber, SMSNumber, Video, ExternalApp, DEFER_TYPE;
        companion object {
            /**
             * Null and unknown names both end in the catch and give None.
             */
            @JvmStatic
            fun parse(name: String?): GOTOITEMTYPE =
                try { valueOf(name!!) } catch (e: Exception) { GOTOITEMTYPE.None }
        }
    }
    companion object {
        const val APP_SCHEMA_PREFIX = "app://"
        const val APP_SCHEMA_PREFIX_SHORT = "app:"

        @JvmStatic
        fun getAreaIdFromAppUrl(url: String?): String? =
            if (url == null || url.isBlank() || !url.startsWith(APP_SCHEMA_PREFIX_SHORT)) null
            else url.substring(if (url.startsWith(APP_SCHEMA_PREFIX)) APP_SCHEMA_PREFIX.length else APP_SCHEMA_PREFIX_SHORT.length)
    }
}
