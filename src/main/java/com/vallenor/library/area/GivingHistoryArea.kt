/*
 * Lists the signed-in user's giving history from GivingHistoryRepository and shows it in
 * GivingHistoryFragment inside the user profile bottom sheet. The area is kept out of the more
 * list and menu. Fund values are cached per location, filled on demand by getFund, and emptied
 * together with the entries on clear or logout. The quick-give URL is built from the first history
 * entry. With no entries it falls back to a default gift at the church's Cyvaro location, if one
 * exists.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.giving.GivingHistoryRepository
import com.vallenor.library.features.thub.GivingHistoryFragment
import com.vallenor.library.features.thub.GivingHistoryItem
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import java.net.URLEncoder
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

/**
 * Defines the giving history area of the application.
 */
class GivingHistoryArea(church: Church?) : AbstractBasicFeedArea<GivingHistoryItem>(church!!, AREA_GIVING_HISTORY_TYPE, AREA_GIVING_HISTORY_TYPE, GivingHistoryRepository.THUB_GIVING_HISTORY_ENDPOINT), AbstractArea.UserProtectedContent {

    /**
     * Maps a location id to that location's fund id to value map. It holds only locations already
     * asked for through getFund.
     */
    private val fundsByLocation: MutableMap<String, Map<String, String>>

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem> =
            GivingHistoryRepository as FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem>

    init {
        title = "Giving History"

        fundsByLocation = HashMap()
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        activity.openUserBottomSheet(fragment, ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false)

        return false
    }

    /**
     * Funds are cleared along with entries so cached fund data never outlives the history it was
     * read for.
     */
    override fun clearEntries() {
        fundsByLocation.clear()
        super.clearEntries()
    }

    /**
     * Each read builds a new fragment from the area's arguments.
     */
    val fragment: GivingHistoryFragment
        get() {
            return GivingHistoryFragment.newInstance(arguments)
        }

    override fun onUserLogin() {
        //Empty
    }

    /**
     * Logging out drops both entries and cached funds, so none of the previous user's data stays
     * in the area.
     */
    override fun onUserLogout() {
        clearEntries()
    }

    override fun isShowInMoreList(): Boolean = false

    override fun isShowInMoreMenu(): Boolean = false

    /**
     * Blank ids return null without touching the repository. A cache miss calls
     * retrieveGivingFunds once per location and stores the result, and an unknown fund id yields
     * null.
     */
    fun getFund(locationId: String, fundId: String): String? {
        if (locationId.isBlank() || fundId.isBlank())
            return null
        else {
            val funds = fundsByLocation[locationId]
                    ?: (repository as GivingHistoryRepository).retrieveGivingFunds(locationId).apply {
                        //storing to the map and returning it
                        fundsByLocation[locationId] = this
                    }

            return funds[fundId]
        }
    }

    val quickGiveUrl: String? get() {
        if (isLoaded) {
            // Only the first entry is used, and it supplies location, fund and amount for the URL.
            var givingHistoryItem: GivingHistoryItem? = if (entriesCount > 0) getEntryAt(0) else null
            if (givingHistoryItem == null) {
                // Unavailable giving history information, we need to check if this is a Cyvaro giving church
                val givingArea = church.getAreaByType(GivingArea.AREA_GIVING_TYPE) as GivingArea?

                val cyvaroLocationID = givingArea?.givingCyvaroLocationId
                if (cyvaroLocationID != null) {
                    // Fall back to a default gift at the church's Cyvaro location
                    givingHistoryItem = GivingHistoryItem(church)
                    givingHistoryItem.setLocation(cyvaroLocationID)
                    // With no history, a Cyvaro church gets a gift of 100.0 at its location as
                    // the default.
                    givingHistoryItem.amount = 100.0
                }
            }

            if (givingHistoryItem != null) {
                // For fund "Building Fund" and amount 25.5, the template result gets
                // "?giving_to=Building+Fund&amount=25.5" appended. Without a fund the query starts
                // directly with amount.
                val sb = StringBuilder(String.format(GivingHistoryRepository.THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE, givingHistoryItem.location))
                sb.append('?')
                if (givingHistoryItem.fund != null) {
                    sb.append("giving_to").append('=').append(URLEncoder.encode(givingHistoryItem.fund)).append('&')
                }
                sb.append("amount").append('=')

                // Formatting uses a point for decimals and no grouping, with at most two
                // decimals, so 5.5 becomes "5.5", 1000.0 becomes "1000" and 100.0 becomes "100".
                val nf = NumberFormat.getInstance(Locale.US)
                nf.maximumFractionDigits = 2
                nf.isGroupingUsed = false
                sb.append(nf.format(givingHistoryItem.amount.toDouble()))

                return sb.toString()
            }
        }

        // Null when the feed is not loaded yet, or when there is no entry and no Cyvaro location
        // id.
        return null
    }

    companion object {

        private val TAG = GivingHistoryArea::class.java.simpleName

        private const val DEBUG = false

        const val AREA_GIVING_HISTORY_TYPE = "giving-history"
    }
}
