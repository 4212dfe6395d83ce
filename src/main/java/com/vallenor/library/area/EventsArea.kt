/*
 * Provides a church's events feed, loaded from a URL built by filling a string resource with the
 * church id. EventsRepository supplies the data, cast to the generic feed repository type.
 * EventsFragment shows the list. EventDetailFragment shows a single event, created through the
 * item detail provider. The companion helper turns an event's start, end and all-day flag into one
 * display string.
 */
package com.vallenor.library.area

import android.content.Context
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.events.EventDetailFragment
import com.vallenor.library.features.events.EventsFragment
import com.vallenor.library.features.events.EventsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.DateUtils

/**
 * Defines the events area of the application.
 */
class EventsArea(church: Church, id: String?) :
        AbstractStylableFeedArea<Event, EventsFragment>(church, AREA_TYPE, id!!,
                LibApplication.getInstance().getString(R.string.default_church_events_url, church.id)),
        AbstractArea.SupportsLoadMore, AbstractFeedArea.ItemDetailFragmentProvider<EventDetailFragment> {

    /**
     * Adds the detail and map area names to AREA_TYPE as further types under which this area is
     * known.
     */
    override val areaTypeAlias = arrayOf(EVENT_DETAIL_AREA_NAME, EVENT_MAP_AREA_NAME)

    /**
     * Each call returns a new provider that keeps the given bundle and builds a fresh
     * EventDetailFragment from it each time its getFragment is called.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<EventDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<EventDetailFragment> {
            override fun getFragment(): EventDetailFragment? {
                return EventDetailFragment.newInstance(args)
            }
        }
    }

    override fun getFragment(): EventsFragment? {
        return EventsFragment.newInstance(arguments)
    }

    /**
     * The cast is unchecked because generic arguments are erased at runtime, so only the raw
     * FeedRepository type can be verified.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Event>, Event> =
            EventsRepository as FeedRepository<AbstractBasicFeedArea<Event>, Event>

    companion object {

        const val AREA_TYPE = "event"
        const val EVENT_DETAIL_AREA_NAME = "event_detail"
        const val EVENT_MAP_AREA_NAME = "event_map"

        private val TAG = EventsArea::class.java.simpleName

        private const val DEBUG = false


        // Returns an empty string when start is null, whatever end holds. With no end, it shows
        // only the start date, wrapped in the all-day string for all-day events.
        fun formatEventStartDate(ctx: Context, event: Event): String {
            var time = ""
            if (event.start != null) {
                if (event.end == null) {
                    if (event.isAllDay) {
                        time = ctx.getString(R.string.events_item_date_all_day, DateUtils.formatEventStartShortDate(ctx, event.start))
                    } else {
                        time = DateUtils.formatEventStartShortDate(ctx, event.start)
                    }
                } else {
                    // Dates whose day parts differ take the multiday branch. Times on the same day
                    // give equal parts, so an event from 10:00 to 12:00 goes to the single-day
                    // branch.
                    val startDatePart = DateUtils.getDatePartInSeconds(event.start)
                    val endDatePart = DateUtils.getDatePartInSeconds(event.end)
                    if (startDatePart != endDatePart) {
                        // Multiday
                        val start: String
                        val end: String
                        if (event.isAllDay) {
                            start = DateUtils.formatEventStartShortDate(ctx, event.start)
                            // In an all-day multiday event only the end gets the all-day wrapping,
                            // and both ends show dates without times.
                            end = ctx.getString(R.string.events_item_date_all_day, DateUtils.formatEventEndShortDate(ctx, event.end))
                        } else {
                            start = DateUtils.formatEventStartShortDateTime(ctx, event.start)
                            end = DateUtils.formatEventEndShortDateTime(ctx, event.end)
                        }
                        time = ctx.getString(R.string.events_item_date_multiday, start, end)
                    } else {
                        // Single day
                        if (event.isAllDay) {
                            time = ctx.getString(R.string.events_item_date_all_day, DateUtils.formatEventStartShortDate(ctx, event.start))
                        } else {
                            val start = DateUtils.formatEventStartShortDateTime(ctx, event.start)
                            // Only the end's time is used, since the start already carries the
                            // shared date.
                            val end = DateUtils.formatShortTime(ctx, event.end)
                            time = ctx.getString(R.string.events_item_date_same_day_two_hours, start, end)
                        }

                    }
                }

            }
            return time
        }
    }
}
