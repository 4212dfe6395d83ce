/*
 * Adds an area that, when activated, opens NotificationsGroupDialog for its church and reports
 * activation as handled. It uses one string as both type and id, and throws if given a null
 * church.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.NotificationsGroupDialog
import com.vallenor.library.model.Church

class NotificationsGroupsDialogArea(church: Church?) : AbstractArea(church!!, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE) {
    override fun activate(activity: ChurchActivity, args: Bundle?): Boolean {
        val dlg = NotificationsGroupDialog()
        dlg.showDialog(activity, church)
        return true
    }

    override fun isShowInMoreMenu(): Boolean {
        return false
    }

    /**
     * The value still reaches the base class, but isShowInMoreMenu above ignores it and always
     * returns false.
     */
    override fun setShowInMoreMenu(showInMoreMenu: Boolean) {
        super.setShowInMoreMenu(showInMoreMenu)
    }

    companion object {
        const val AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE = "show-group-notifications"
    }
}
