package com.vallenor.library.area

import com.vallenor.library.features.AboutUsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

/**
 * The nullable parameters are asserted non-null here, so constructing with a null church or id
 * throws before any area state exists.
 */
class AboutUsArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<AboutUsFragment> {

    companion object {
        const val AREA_TYPE = "aboutus"

        @JvmField val CALL_US_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF095)
        @JvmField val EMAIL_US_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF0E0)
        @JvmField val VISIT_WEBSITE_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF108)
        @JvmField val DIRECTION_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF041)
    }

    override fun getFragment(): AboutUsFragment {
        // A new fragment is built on every call, each carrying a fresh copy of the church and
        // area ids from arguments.
        val aboutUsFrag = AboutUsFragment()
        aboutUsFrag.arguments = arguments
        return aboutUsFrag
    }

}
