/*
 * Defines an area that shows a single web page. Its URL comes either from the XML element's "url"
 * attribute or from setFakeAreaData, and it is added to the arguments of every fragment this area
 * creates.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.PageViewFragment
import com.vallenor.library.model.Church
import org.w3c.dom.Element

class PageViewArea(church: Church?, id: String?) :
    AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<PageViewFragment> {

    var linkUrl: String? = null
        private set

    override fun getFragment(): PageViewFragment {
        val fragment = PageViewFragment()
        fragment.arguments = arguments

        return fragment
    }

    override val arguments: Bundle
        get() {
            // Each read takes the parent's bundle and adds the URL to it. A null linkUrl is stored
            // as a null string value.
            val args = super.arguments
            args.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", linkUrl)

            // The URL is passed under both the activity and the fragment key
            args.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", linkUrl)

            return args
        }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // The parent's XML parsing runs first, then the URL is read from the same element.
        linkUrl = e.getAttribute("url")
    }

    fun setFakeAreaData(linkUrl: String?) {
        this.linkUrl = linkUrl
    }

    companion object {
        const val AREA_TYPE = "pageview"
    }
}
