/*
 * Series area filled from its JSON object rather than fetched: initFromJSON sets the series fields
 * and builds one PodCast per sermon, caching them as a ListResult that the private
 * SeriesRepository hands to the feed machinery. Because of that, loadInitial returns an error
 * until initFromJSON has run, and later pages are empty. As an Entry and ClickTarget the series
 * points to its own area id, and as a media provider it offers its video. getSermonSeriesAreaIds
 * parses the two ids back out of an id built with ID_FORMAT.
 */
package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.features.podcasts.PodCastDetailFragment
import com.vallenor.library.features.sermonseries.SermonSeriesFragment
import com.vallenor.library.media.Media
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import org.json.JSONObject
import java.util.Date

/**
 * One series of an app feed, e.g. id "appfeed/serieslist/series/12/34" for series 34 of feed 12;
 * its sermons come with the series in the feed JSON. The series itself is an entry of its
 * SermonSeriesListArea, and its bumper video plays as media.
 */
class SermonSeriesArea(church: Church, seriesId: String, val appFeedId: String) :
    AbstractFeedArea<PodCast, SermonSeriesFragment>(church, AREA_TYPE, String.format(ID_FORMAT, appFeedId, seriesId), null),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment>, Entry, ClickTarget, Media.MediaProvider {

    /**
     * Bare series id, e.g. "34", while id holds the full formatted path.
     */
    val directId: String = seriesId

    /**
     * Id of the parent list area, e.g. "appfeed/serieslist/12" for feed 12, under which this
     * series is listed as an entry.
     */
    override val areaId: String = String.format("appfeed/serieslist/%1\$s", appFeedId)
    override var summary: String? = null
    override var date: Date? = null
    override var imageURL: String? = null
    override var videoURL: String? = null
    override val areaType: String = AREA_TYPE
    /**
     * A click opens this area itself by its full id.
     */
    override val gotoItemId: String get() = id
    override val gotoUrl: String? = null
    override val gotoItemType = ClickTarget.GOTOITEMTYPE.AreaItem
    var squareImageURL: String? = null

    var isHasDownloadedPodcasts: Boolean = false

    /**
     * Null until initFromJSON runs; SeriesRepository reads it.
     */
    private var data: ListResult<PodCast>? = null

    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast> =
        SeriesRepository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>

    override val statLogParamters: Map<String, String>
        get() = mapOf("id" to id, "title" to (title ?: ""))

    /**
     * Blank URLs count as absent, in line with the blank-to-null conversion in initFromJSON.
     */
    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    fun hasSquareImageURL(): Boolean = !squareImageURL.isNullOrBlank()

    override fun getFragment(): SermonSeriesFragment? = SermonSeriesFragment.newInstance(arguments)

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
            override fun getFragment(): PodCastDetailFragment? = PodCastDetailFragment.newInstance(args)
        }
    }

    /**
     * A new video Media on each call; its url is null when the series has no video.
     */
    override fun getMedia(): Media = Media().apply {
        type = Media.TYPE.MEDIA_TYPE_VIDEO
        url = videoURL
        title = this@SermonSeriesArea.title
    }

    override fun getMediaArguments(): Bundle = arguments

    /**
     * Reads the series and its sermons, e.g. {"id":"34","title":"Advent","description":"...",
     * "imageUrl":"...","squareImageUrl":"...","videoUrl":"...","updated":"...","sermons":[{"id":"341",
     * "title":"...","summary":"...","author":"...","date":"...","audioUrl":"...","videoUrl":"...",
     * "imageUrl":"...","notesUrl":"..."}]}.
     */
    fun initFromJSON(json: JSONObject) {
        title = json.optString("title")
        // Blank optional fields become null, so the has-URL checks and null tests treat blank and
        // missing alike.
        summary = json.optString("description").ifBlank { null }
        imageURL = json.optString("imageUrl").ifBlank { null }
        squareImageURL = json.optString("squareImageUrl").ifBlank { null }
        videoURL = json.optString("videoUrl").ifBlank { null }
        // The update time is parsed only when present and also serves as the list's last-updated
        // time below.
        date = json.optString("updated").ifBlank { null }?.let { ISO8601DateParser.parse(it) }

        val podCasts = mutableListOf<PodCast>()
        val sermons = json.optJSONArray("sermons")
        // With no sermons array the count is 0, so the non-null assertion in the body is reached
        // only when the array exists.
        for (i in 0 until (sermons?.length() ?: 0)) {
            val sermon = sermons!!.getJSONObject(i)
            podCasts.add(PodCast(church).apply {
                // getString throws when a sermon has no id, which aborts the whole call before
                // data is set and leaves the area without content.
                id = sermon.getString("id")
                // Sermons point to this series by its full id, not to the list area.
                areaId = this@SermonSeriesArea.id
                title = sermon.optString("title")
                summary = sermon.optString("summary").ifBlank { null }
                authorName = sermon.optString("author").ifBlank { null }
                date = sermon.optString("date").ifBlank { null }?.let { ISO8601DateParser.parse(it) }
                audioURL = sermon.optString("audioUrl").ifBlank { null }
                videoURL = sermon.optString("videoUrl").ifBlank { null }
                imageURL = sermon.optString("imageUrl").ifBlank { null }
                // The notes link is kept as the entry's alternate URL.
                alternateURL = sermon.optString("notesUrl").ifBlank { null }
            })
        }
        // Everything arrives as one page, so the total equals the list size, e.g. 3 sermons give a
        // total of 3; without an update time the current time is used.
        data = ListResult(podCasts, date ?: Date(), podCasts.size)
    }

    /**
     * Serves the sermons read by initFromJSON; the whole series is one page.
     */
    private object SeriesRepository : FeedRepository<SermonSeriesArea, PodCast> {
        override suspend fun loadInitial(area: SermonSeriesArea, lastUpdated: Date?): Either<ErrorResult, ListResult<PodCast>> {
            val content = area.data
            // Without data the load fails with "No content" instead of fetching anything;
            // lastUpdated is not consulted.
            return if (content != null) Either.Right(content) else Either.Left(ErrorResult("No content", "No content"))
        }

        /**
         * Any page number yields an empty list with total 0, reusing the cached update time.
         */
        override suspend fun loadPage(area: SermonSeriesArea, page: Int): Either<ErrorResult, ListResult<PodCast>> =
            Either.Right(ListResult(emptyList(), area.data?.lastUdated ?: Date(), 0))
    }

    companion object {
        const val AREA_TYPE = "sermonserie"
        private const val ID_FORMAT = "appfeed/serieslist/series/%1\$s/%2\$s"
        private const val ID_PREFIX = "appfeed/serieslist/series/"

        /**
         * The app feed id and the series id of a series area id, e.g. ["12", "34"] for
         * "appfeed/serieslist/series/12/34", or null for any other area.
         */
        fun getSermonSeriesAreaIds(areaId: String): Array<String>? {
            // Strips the prefix and requires exactly two parts: "appfeed/serieslist/series/12" and
            // "appfeed/serieslist/series/12/34/5" both give null.
            if (!areaId.startsWith(ID_PREFIX)) return null
            val ids = areaId.substring(ID_PREFIX.length).split("/")
            return if (ids.size == 2) ids.toTypedArray() else null
        }
    }
}
