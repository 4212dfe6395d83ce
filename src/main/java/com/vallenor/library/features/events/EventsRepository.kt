/*
 * Supplies the event-specific parts of an XML feed repository: creating an Event for each feed
 * element and building the paged feed URL.
 */
package com.vallenor.library.features.events

import android.net.Uri
import com.vallenor.library.Config
import com.vallenor.library.area.EventsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

internal object EventsRepository : AbstractXMLFeedRepository<EventsArea, Event>() {

    private val TAG = EventsRepository::class.java.simpleName
    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, e: Element?): Event =
            Event(church)

    override fun getProcessedFeedURL(area: EventsArea, page: Int): String =
            Uri.parse(area.getFeedURL()).buildUpon().apply {
                appendQueryParameter("count", Config.ITEMS_TO_LOAD.toString())
                // Offset is only added once the area already holds entries. For example, if
                // ITEMS_TO_LOAD were 20, page 2 would request count=20&offset=40, while a first
                // load sends only count.
                if (!area.isEntriesEmpty) appendQueryParameter("offset", (page * Config.ITEMS_TO_LOAD).toString())
            }.toString()
}
