/*
 * Configures the alert feed area for a church. It builds its default feed URL from the church id,
 * loads alerts through AlertsRepository, and supplies both a list fragment and a provider for a
 * detail fragment built from a Bundle. Each initial load clears the church's badge count first.
 * After the parent load finishes, it publishes the number of unread entries to the application's
 * unread view model.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.alerts.AlertDetailFragment
import com.vallenor.library.features.alerts.AlertsFragment
import com.vallenor.library.features.alerts.AlertsRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import org.w3c.dom.Element

/**
 * id must not be null; the !! throws NullPointerException before the parent constructor runs.
 */
class AlertsArea(church: Church, id: String?) :
    AbstractFeedArea<Alert, AlertsFragment>(church, AREA_TYPE, id!!, LibApplication.getInstance().getString(R.string.default_church_alerts_url, church.id)),
        AbstractFeedArea.ItemDetailFragmentProvider<AlertDetailFragment> {
    companion object {
        @JvmField
        val AREA_TYPE = "alert"

        private const val AREA_INBOX_TYPE = "inbox"
        private const val AREA_SHOW_INBOX_ID = "show-inbox"

        private const val DEBUG = false
        private val TAG = AlertsArea::class.java.simpleName
    }

    /**
     * Each call returns a new provider that captures args, and each getFragment call on it creates
     * a fresh AlertDetailFragment from those same args.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<AlertDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<AlertDetailFragment> {
            override fun getFragment(): AlertDetailFragment {
                return AlertDetailFragment.newInstance(args)
            }
        }
    }

    /**
     * Always false, whatever value setShowInMoreMenu stores in the parent.
     */
    override fun isShowInMoreMenu(): Boolean = false

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    override val areaTypeAlias: Array<String> = arrayOf(AREA_INBOX_TYPE)

    override val idAlias: Array<String> = arrayOf(AREA_SHOW_INBOX_ID)

    override val repository: FeedRepository<AbstractBasicFeedArea<Alert>, Alert> =
        AlertsRepository() as FeedRepository<AbstractBasicFeedArea<Alert>, Alert>

    override fun getFragment(): AlertsFragment {
        return AlertsFragment.newInstance(arguments)
    }

    /**
     * unreadCount is read only after super.loadInitial, so it counts the freshly loaded entries;
     * the parent's status is returned unchanged.
     */
    override suspend fun loadInitial(): NetworkState.Status {
        application.clearBadgeCount(church.id)
        val status = super.loadInitial()
        application.unreadAlertsViewModel.setUnreadAlerts(unreadCount)
        return status
    }

    /**
     * Number of stored alerts not yet read
     */
    val unreadCount: Int
        get() {
            // For example, five entries with two read give 3.
            var countUnread = 0
            for (alert in entries) {
                countUnread += if (alert.isRead) 0 else 1
            }
            return countUnread
        }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Discards any banner URL the parent read from the XML element.
        bannerURL = null
    }
}
