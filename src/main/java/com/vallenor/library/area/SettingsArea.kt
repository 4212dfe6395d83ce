/*
 * Describes the settings area, which is generic over its fragment type, and holds the type names
 * for settings-related entries plus a shared support icon. getFragment always builds a plain
 * SettingsFragment carrying the area's arguments and returns it as F. idAlias lets the id
 * "show-settings" resolve to this area.
 */
package com.vallenor.library.area

import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

/**
 * The parameters are nullable, but the !! calls throw a NullPointerException if any of them is
 * null.
 */
open class SettingsArea<F : SettingsFragment>(
    church: Church?,
    area: String?,
    id: String?
) : AbstractArea(
    church!!,
    area!!,
    id!!
), AbstractArea.FragmentProviderArea<F> {
    override fun getFragment(): F {
        val settingsFragment = SettingsFragment()
        settingsFragment.arguments = arguments
        return settingsFragment as F
    }
    /**
     * Every instance returns the same companion array.
     */
    override val idAlias: Array<String>
        get() = Companion.idAlias

    override fun isShowInMoreMenu(): Boolean {
        return false
    }

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    companion object {
        const val AREA_SETTINGS_TYPE = "settings"
        const val AREA_ABOUT_TYPE = "about"
        const val EMAIL_US_AREA_TYPE = "EmailUs"
        const val CALL_US_AREA_TYPE = "CallUs"
        const val CONTACT_SUPPORT_AREA_TYPE = "ContactSupport"
        const val RATE_AREA_TYPE = "Rate"
        const val VISIT_ABOUT_CHURCHLINK_AREA_NAME = "VisitChurchLinkWebsite"
        const val VISIT_WEBSITE_AREA_TYPE = "VisitWebsite"
        const val VISIT_FACEBOOK_AREA_TYPE = "VisitFacebook"
        const val VISIT_TWITTER_AREA_TYPE = "VisitTwitter"

        @JvmField
        val contactSupportIcon = Icon(
            Icon.TYPE.FONTAWESOME_FONT,
            0xf0e0
        )
        private const val AREA_SHOW_SETTINGS_ID = "show-settings"
        private val idAlias: Array<String> = arrayOf(
            AREA_SHOW_SETTINGS_ID
        )
    }
}
