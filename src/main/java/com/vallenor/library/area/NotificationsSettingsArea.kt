/*
 * Describes a settings area that never appears in the "more" menu and hands out a notification
 * settings fragment carrying the area's arguments. The constructor throws if given a null church.
 */
package com.vallenor.library.area

import com.vallenor.library.features.NotificationSettingsFragment
import com.vallenor.library.model.Church

class NotificationsSettingsArea(church: Church?) : AbstractArea(
    church!!,
    AREA_NOTIFICATIONS_SETTINGS_TYPE,
    AREA_NOTIFICATIONS_SETTINGS_TYPE
), AbstractArea.FragmentProviderArea<NotificationSettingsFragment> {

    // Never shown in the "more" menu; the stored value is still passed on
    override fun isShowInMoreMenu(): Boolean = false

    /**
     * Only forwards to the parent, so the flag is stored even though the getter above ignores it.
     */
    override fun setShowInMoreMenu(isShowMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowMoreMenu)
    }

    override fun getFragment(): NotificationSettingsFragment {
        val fragment = NotificationSettingsFragment()
        fragment.arguments = arguments

        return fragment
    }

    companion object {
        /**
         * This one string is passed to the parent as both the area's type and its id.
         */
        const val AREA_NOTIFICATIONS_SETTINGS_TYPE = "notification-settings"
    }

}
