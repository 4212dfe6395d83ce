/*
 * Defines an area that lists sermon series and routes entries to them. The repository does no
 * fetching: it returns the list already held in the data property, so data must be set before an
 * initial load succeeds. Series are kept in an index list with a second lookup by direct id, which
 * every add, remove and clear keeps in step. showEntry opens a series directly, and for a podcast
 * it finds the series that holds it and hands the podcast to that series.
 */
package com.vallenor.library.area

import android.os.Bundle
import android.util.Log

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.sermonseries.SermonSeriesListFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.IndexedList

import java.util.Date
import java.util.LinkedHashMap

import org.w3c.dom.Element

class SermonSeriesListArea(church: Church, id: String) :
    AbstractStylableFeedArea<SermonSeriesArea, SermonSeriesListFragment>(church, AREA_TYPE, id,
        LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.id)
    )
{
    companion object {
        private val TAG: String = SermonSeriesListArea::class.java.simpleName
        const val AREA_TYPE: String = "sermonserielist"
        private const val DEBUG: Boolean = false
    }

    /**
     * The local repository replaces a network one; it is cast unchecked to the generic repository
     * type.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea> =
        DummyRepository(this) as FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea>

    override val entries = SermonSeriesIndex()

    /**
     * Set from outside the area; while it stays null, an initial load fails with a No content
     * error.
     */
    var data: ListResult<SermonSeriesArea>? = null

    /**
     * Read from the "directId" XML attribute.
     */
    var appFeedId: String? = null

    override fun getFragment(): SermonSeriesListFragment? = SermonSeriesListFragment.newInstance(arguments)

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // The DOM getAttribute returns an empty string, not null, when the attribute is absent, so
        // appFeedId is never null after this call.
        this.appFeedId = e.getAttribute("directId")
    }

    fun getSermonSerieByDirectId(directId: String): SermonSeriesArea? {
        return entries.getSermonSerieByDirectId(directId)
    }

    override fun hasFragment(): Boolean {
        return true
    }

    /**
     * Only sermon series and podcasts are shown. Any other entry, or null, only logs a warning.
     */
    override fun <I2 : Entry, T : LibAbstractActivity<LibApplication>> showEntry(activity: T, entry: I2?, argsExtras: Bundle?) {
        if (entry is SermonSeriesArea) {
            super.showEntry(activity, entry, argsExtras)
            return
        } else if (entry is PodCast) {
            // Entries here are sermon series: find the one the podcast belongs to
            for (serie in this.entries) {
                // Series are checked in list order and the first one holding the podcast id wins.
                // Its id is written into the podcast's areaId before that series shows it.
                if (serie.getEntryById(entry.id) != null) {
                    entry.areaId = serie.id
                    serie.showEntry(activity, entry, argsExtras)
                    return
                }
            }

            // No series holds this podcast, so nothing is shown.
            Log.w(
                TAG,
                "showEntry() called with an PodCast with id " + entry.id + " not belonging to any child SermonSeriesArea"
            )
        } else {
            Log.w(
                TAG,
                if (entry == null) "showEntry() called with NULL entry."
                else "showEntry() called with an entry with class " + entry.javaClass.simpleName
            )
        }
    }

    private class DummyRepository(val area: SermonSeriesListArea) : FeedRepository<SermonSeriesListArea, SermonSeriesArea> {
        /**
         * The list is returned as it is, with no check against lastUpdated.
         */
        override suspend fun loadInitial(area: SermonSeriesListArea, lastUpdated: Date?): Either<ErrorResult, ListResult<SermonSeriesArea>> {
            val content = area.data
            return if (content != null) Either.Right(content) else Either.Left(ErrorResult("No content", "No content"))
        }

        /**
         * The page number is ignored. Each call returns an empty list, a date taken from data or
         * the current time when data is null, and 0.
         */
        override suspend fun loadPage(area: SermonSeriesListArea, page: Int): Either<ErrorResult, ListResult<SermonSeriesArea>> {
            // The whole list comes with the feed, so there is never a further page.
            return Either.Right(ListResult(emptyList(), area.data?.lastUdated ?: Date(), 0))
        }
    }

    /**
     * Adds a map from direct id to series that is updated together with the base list, so
     * getSermonSerieByDirectId is a map lookup instead of a scan.
     */
    class SermonSeriesIndex : IndexedList<SermonSeriesArea>() {
        private val sermonSeriesAreasByDirectId: MutableMap<String, SermonSeriesArea> = LinkedHashMap()

        override fun clear() {
            super.clear()
            sermonSeriesAreasByDirectId.clear()
        }

        override fun removeStaleIndexes() {
            super.removeStaleIndexes()
            // Removes, through the map's values view, each map entry whose series is no longer in
            // the list.
            sermonSeriesAreasByDirectId.values.retainAll(this)
        }

        override fun updateSecondaryIndexes(element: SermonSeriesArea) {
            super.updateSecondaryIndexes(element)
            // A later series with the same direct id replaces the earlier one in the map.
            sermonSeriesAreasByDirectId[element.directId] = element
        }

        fun getSermonSerieByDirectId(directId: String): SermonSeriesArea? {
            return sermonSeriesAreasByDirectId[directId]
        }

        override fun remove(element: SermonSeriesArea): Boolean {
            // The map entry is removed by direct id before the element leaves the list.
            sermonSeriesAreasByDirectId.remove(element.directId)
            return super.remove(element)
        }

        override fun removeAt(index: Int): SermonSeriesArea {
            // The element is read before removal to learn which direct id to drop from the map.
            val area = get(index)
            sermonSeriesAreasByDirectId.remove(area.directId)
            return super.removeAt(index)
        }
    }
}
