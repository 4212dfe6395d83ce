/*
 * Defines the "more" menu area, which always says it is shown in the more menu and supplies a
 * MoreFragment; getDefault builds one with a localized title and a fixed icon.
 */
package com.vallenor.library.area

import com.vallenor.library.R
import com.vallenor.library.features.MoreFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

class MoreArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<MoreFragment> {

    override fun getFragment() = MoreFragment.newInstance(arguments)

    /**
     * Ignores any stored flag, so the value passed to setShowInMoreMenu never changes what this
     * getter reports.
     */
    override fun isShowInMoreMenu(): Boolean {
        return true
    }

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        // this area should **always** be shown in more
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    companion object {
        const val AREA_TYPE = "more"

        private const val ICON_CODE = "fa:f0c9"

        @JvmStatic
        fun getDefault(church: Church): MoreArea =
                MoreArea(church, AREA_TYPE)
                        .also {
                            it.title = church.context.getString(R.string.menu_more)
                        }
                        .also {
                            it.icon = Icon.decode(ICON_CODE)
                        }
    }
}
