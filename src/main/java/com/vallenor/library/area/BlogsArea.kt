/*
 * Configures a blog feed area whose default feed URL is built from the church id and whose entries
 * come from BlogsRepository. Activating an entry logs it to Stats, then passes the entry's URL,
 * area id, title and external-browser flag to the activity's goUrl, with the entry id in a Bundle.
 * The hideDate XML attribute sets isHideDate.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.features.blogs.BlogFragment
import com.vallenor.library.features.blogs.BlogsRepository
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import org.w3c.dom.Element

class BlogsArea(church: Church, id: String?) :
    AbstractStylableFeedArea<BlogEntry, BlogFragment>(church, AREA_TYPE, id!!, LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.id)) {

    companion object {
        const val AREA_TYPE = "blog"

        private const val DEBUG = false
        private val TAG = BlogsArea::class.java.simpleName
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: BlogEntry?,
                                                            extraArgs: Bundle?) {
        Stats.logItem(activity.church, this, entry)
        val bundle = Bundle()
        // entry must not be null; the !! throws before goUrl is reached, although the Stats call
        // above has already run.
        bundle.putString("com.vallenor.XTRA_ENTRY_ID", entry!!.id)
        activity.goUrl(entry.gotoUrl, entry.areaId, this,
                entry.title, entry.isUseExternalBrowser, bundle)
    }

    override val repository: FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry> =
        BlogsRepository as FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry>

    /**
     * Each call creates a new fragment that shares this area's arguments.
     */
    override fun getFragment(): BlogFragment = BlogFragment().apply {
        arguments = this@BlogsArea.arguments
    }

    override fun hasFragment(): Boolean {
        return true
    }

    var isHideDate = false
        private set

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // Any value other than "true" in any letter case gives false.
        isHideDate = e.getAttribute("hideDate").toBoolean()
    }
}
