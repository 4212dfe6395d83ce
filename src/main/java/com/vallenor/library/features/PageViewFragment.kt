/*
 * Shows a page area's link URL in a web view, refreshing a banner and logging stats whenever the
 * area changes, and sends in-app area links to the owning activity instead of loading them. The
 * banner helper is only built in onCreateView, so assigning a new area before then fails on the
 * banner dereference.
 */
package com.vallenor.library.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.BannerHelper

class PageViewFragment : WebBrowserFragment<PageViewArea>() {
    override val layoutId = R.layout.fragment_pageview
    override val loadFromChurch = false
    override val urlArg: String?
        get() {
            val area = this.area
            // Null when no area is set.
            return area?.linkUrl
        }

    override var area: PageViewArea?
        get() = super.area
        set(newArea) {
            val s = super.area?.id
            super.area = newArea
            // Only a switch to a different area id refreshes the banner and logs it; reassigning
            // the same id or clearing to null does neither.
            if (newArea != null && s != newArea.id) {
                val bannerURL = newArea.bannerURL
                banner!!.setBanner(this, view, bannerURL)
                Stats.logArea(owner!!.church, area)
            }
        }

    private var banner: BannerHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        banner = BannerHelper(owner!!)
        return root
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val areaId = ClickTarget.getAreaIdFromAppUrl(url)
        if (areaId != null) { // Clicked on internal-to-app church link, open within!
            val targetArea: AbstractArea? = church!!.getAreaById(areaId)
            if (targetArea != null) {
                val target = BasicClickTarget.AreaClickTarget(owner as ChurchActivity?, targetArea)
                owner!!.handleClick(target)
            }
            // Returns true even when the id matches no area, so the web view never loads an app
            // URL.
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private val TAG: String = PageViewFragment::class.java.simpleName
        private const val DEBUG = false
    }
}
