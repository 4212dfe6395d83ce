/*
 * Turns XML feed elements into typed news-feed entries for the home area. buildEntryFromXML picks
 * an entry class from the element's content type and drops elements whose area the church lacks.
 * decodeRecentEntry lets the base class fill the entry and then applies per-type adjustments.
 * loadInitial records the start of tomorrow before delegating, and the note filter compares
 * against that value, so it must be set before notes are decoded.
 */
package com.vallenor.library.features.newsfeed

import android.util.Log
import arrow.core.Either
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.HomeArea
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.features.prayerwall.PrayerWallRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.FacebookPost
import com.vallenor.library.model.InstagramPost
import com.vallenor.library.model.Note
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Tweet
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DateUtils
import org.w3c.dom.Element
import java.util.Date

object NewsFeedRepository : AbstractXMLFeedRepository<HomeArea, RecentEntry>() {
    private val TAG = NewsFeedRepository::class.java.simpleName
    private val DEBUG = false

    /**
     * Stays 0 until loadInitial runs, and is shared by every decode call on this singleton.
     */
    private var firstSecondOfTomorrow: Long = 0

    override suspend fun loadInitial(area: HomeArea, lastUpdated: Date?): Either<ErrorResult, ListResult<RecentEntry>> {
        firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())
        return super.loadInitial(area, lastUpdated)
    }

    override fun decodeRecentEntry(
        entry: RecentEntry,
        church: Church,
        e: Element,
        baseUrl: String?,
        useIgnore: Boolean
    ): RecentEntry? {
        var returnEntry = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore)
        if (returnEntry != null) {
            if (returnEntry is PrayRequest) {
                // Prayer requests take their navigation target from c:id. They look up commit
                // state and count in PrayerWallRepository by church id and request id.
                returnEntry.gotoItemId = e.getAttribute("c:id")
                returnEntry.isAlreadyCommited = PrayerWallRepository.isPrayerWallRequestCommitted(church.id, returnEntry.id)
                returnEntry.prayCount = PrayerWallRepository.getPrayerWallPostCommits(church.id, returnEntry)
            } else if (returnEntry is Video) {
                // The decoded alternate URL becomes the video URL and is then cleared, so the
                // entry keeps only one link.
                returnEntry.videoURL= returnEntry.alternateURL
                returnEntry.alternateURL = null
            } else if (returnEntry is Note) {
                // notes without a date or dated after today are dropped
                val keepEntry = returnEntry.date?.let {
                    // Example: if tomorrow starts at second T, a note whose date part is T is
                    // dropped, and one at T minus 1 is kept.
                    DateUtils.getDatePartInSeconds(it) < firstSecondOfTomorrow
                } ?: false
                if (!keepEntry) returnEntry= null
            } else if (returnEntry is InstagramPost) {
                // Any decoded title is overwritten with this fixed label.
                returnEntry.title = "Instagram Post"
            } else if (returnEntry is PhotoAlbum) {
                val photoAlbum = returnEntry as PhotoAlbum
                // The album id is rebuilt from the area id and the album's own id. A null areaId
                // throws here.
                photoAlbum.id = PhotoAlbumArea.buildAlbumId(photoAlbum.areaId!!, photoAlbum.id)
            }
        }
        return returnEntry
    }

    override fun buildEntryFromXML(church: Church?, c: Element?): RecentEntry? {
        // DOM getAttribute yields an empty string, not null, for a missing attribute, so an absent
        // type matches no branch below.
        val type = c!!.getAttribute("c:contentType")
        var areaId = c.getAttribute("areaId")
        // Entries carry their area in areaId or, failing that, in c:area.
        if (areaId.isNullOrBlank()) {
            areaId = c.getAttribute("c:area")
        }
        if (church!!.getAreaById<AbstractArea>(areaId) == null) {
            // no area with this id in the church
            val title = c.getAttribute("title")
            if (DEBUG) Log.d(TAG, "buildEntryFromXML() Unknown areaId for entry type: $type, area: $areaId, title: $title")
            return null
        }
        var entry: RecentEntry? = null
        if ("event" == type) {
            entry = Event(church)
        } else if ("video" == type) {
            entry = Video(church)
        } else if ("photoalbum" == type) {
            entry = PhotoAlbum(church)
        } else if ("podcast" == type || "sermon" == type) {
            entry = PodCast(church)
        } else if ("blog" == type) {
            entry = BlogEntry(church)
        } else if ("prayerwall" == type) {
            entry = PrayRequest(church)
        } else if ("instagram" == type) {
            entry = InstagramPost(church)
        } else if ("facebook" == type) {
            entry = FacebookPost(church)
        } else if ("twitter" == type) {
            entry = Tweet(church)
        } else if ("alert" == type) {
            entry = Alert(church)
        } else if ("notedoc" == type) {
            entry = Note(church)
        }
        // Unknown content types return null, and they are logged only when DEBUG is on.
        if (entry == null) {
            val title = c.getAttribute("title")
            if (DEBUG) Log.d(TAG, "buildEntryFromXML() Unknown entry type: $type, area: $areaId, title: $title")
        }
        if (entry != null) {
            entry.areaId = areaId
        }
        return entry
    }
}
