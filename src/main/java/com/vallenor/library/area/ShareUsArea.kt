/*
 * Describes an area that shows no fragment and instead starts a share action. activate calls
 * openShareDialog, which takes the subject from string resources and the link and share text from
 * the application, both for the activity's church, then passes them to ShareHelper. newInstance
 * sets the title and the FontAwesome icon and uses AREA_TYPE as the id.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.util.ShareHelper

class ShareUsArea(church: Church?, id: String?) :
    AbstractArea(church!!, AREA_TYPE, id!!) {

    /**
     * When the activity has no church, this does nothing. The same body text fills all three text
     * arguments of ShareHelper.
     */
    private fun openShareDialog(context: LibAbstractActivity<*>) {
        val church = context.church
        if (church != null) {
            val subject = context.getString(R.string.text_share_us_subject)
            val link = application.getAppDownloadLink(church)
            val body = application.getAppShareText(church)
            ShareHelper(
                context,
                R.string.menu_share_this_app,
                subject,
                body,
                body,
                body,
                link
            ).share()
        }
    }

    /**
     * Returns true even when openShareDialog showed nothing because no church was set.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        openShareDialog(activity)
        return true
    }

    override fun isShowInMoreMenu(): Boolean {
        return false
    }

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    companion object {
        private val TAG = ShareUsArea::class.java.simpleName
        private const val DEBUG = false
        const val AREA_TYPE = "share"
        const val SHARE_ICON_ID = 0xf064

        fun newInstance(
            church: Church?
        ): ShareUsArea {
            val context = LibApplication.getInstance()
            // The id passed here is AREA_TYPE, so each instance made this way has the id "share".
            val area = ShareUsArea(
                church,
                AREA_TYPE
            )
            area.title = context.getString(R.string.menu_share_this_app)
            area.setFAIcon(SHARE_ICON_ID)
            return area
        }
    }
}
