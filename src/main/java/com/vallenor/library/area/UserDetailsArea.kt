/*
 * Describes the "My Details" area, whose type and id are both "my-details". Its getters hide it
 * from the more list and the more menu whatever the setters receive. activate builds a
 * MyDetailsFragment from the area's arguments and opens it in the USER_PROFILE bottom sheet
 * instead of as a normal screen.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.thub.MyDetailsFragment
import com.vallenor.library.model.Church

class UserDetailsArea(church: Church?) : AbstractArea(
    church!!,
    AREA_USER_DETAILS_TYPE,
    AREA_USER_DETAILS_TYPE
) {

    init {
        title = "My Details"
    }

    /**
     * The flags true and false sit where UserProfileArea passes its updateTitle and embedded
     * values. The method returns false after opening the sheet.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        activity.openUserBottomSheet(
            getFragment(),
            ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE,
            true,
            false
        )
        return false
    }

    fun getFragment(): MyDetailsFragment {
        return MyDetailsFragment.newInstance(arguments)
    }

    /**
     * Always false, since the overridden setters only forward to super.
     */
    override fun isShowInMoreList(): Boolean {
        return false
    }

    override fun isShowInMoreMenu(): Boolean {
        return false
    }

    override fun setShowInMoreList(isShowInMoreList: Boolean) {
        super.setShowInMoreList(isShowInMoreList)
    }

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    companion object {
        const val AREA_USER_DETAILS_TYPE = "my-details"
    }
}
