/*
 * Serves as the church home screen, showing the news feed from NewsFeedRepository through
 * NewsFeedFragment. The feed URL is built by filling a string resource with the church id. The
 * details, contact and services types are listed as aliases of this area. The banner and floating
 * give button follow the church's own settings rather than the area's.
 */
package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.newsfeed.NewsFeedFragment
import com.vallenor.library.features.newsfeed.NewsFeedRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.FeedRepository

/**
 * Defines the home area of the application.
 */
class HomeArea(church: Church, id: String?) : AbstractFeedArea<RecentEntry, NewsFeedFragment>(church, AREA_TYPE, id!!, LibApplication.getInstance().getString(R.string.default_church_recent_url, church.id)), AbstractArea.FabAwareArea {

    override val areaTypeAlias: Array<String> = arrayOf(DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE)

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry> =
            NewsFeedRepository as FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry>

    init {
        title = "Home"
        longTitle = "Home"
        icon = Icon(Icon.TYPE.IMAGE, R.drawable.ic_more_home)
    }

    /**
     * Always reports a fragment, whatever the base class would decide.
     */
    override fun hasFragment(): Boolean {
        return true
    }

    /**
     * The getter always reads the church's banner, so a value stored through the setter is not
     * returned here.
     */
    override var bannerURL: String?
        get() = church.bannerURL
        set(bannerURL) {
            super.bannerURL = bannerURL
        }

    override val isShowFloatingGiveButton: Boolean
        get() = church.isShowFloatingGiveButton

    override fun getFragment(): NewsFeedFragment? {
        return NewsFeedFragment.newInstance(arguments)
    }

    companion object {

        const val AREA_TYPE = "home"

        const val DETAILS_AREA_TYPE = "home-details"
        const val CONTACT_AREA_TYPE = "home-contact"
        const val SERVICES_AREA_TYPE = "home-services"

        private val TAG = HomeArea::class.java.simpleName

        private const val DEBUG = false
    }
}
