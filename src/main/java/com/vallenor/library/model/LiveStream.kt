/*
 * Models a livestream entry, holding its schedule, feed and chat settings, and supports
 * Parcelable. Reading sessionStartTime or sessionEndTime calls setSessionTimes, which derives the
 * current or upcoming session window from startTime and endTime and moves a weekly repeat forward.
 * Setting either stored time clears the cached start, so the window is rebuilt on the next read.
 * isLive checks the clock against that window. writeToParcel and the Parcel constructor must keep
 * the same field order, and getDirectArea builds and registers one video area per instance.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.area.LiveStreamVideoArea
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.Date
import org.w3c.dom.Element
import org.w3c.dom.Node

class LiveStream : RecentEntry {
    override val areaType: String get() = "livestream"

    var feedURL: String? = null
    var talkJsChatId: String? = null
    /**
     * Setting this clears the cached session start, so the next sessionStartTime or sessionEndTime
     * read recomputes both values.
     */
    var startTime: Date? = null
        set(value) {
            field = value
            _sessionStartTime = null
        }
    var isRepeatWeekly: Boolean = false
    var endTime: Date? = null
        set(value) {
            field = value
            _sessionStartTime = null
        }

    /**
     * Filled by setSessionTimes, where a null start means not yet computed; both fields are always
     * assigned together.
     */
    private var _sessionStartTime: Date? = null
    private var _sessionEndTime: Date? = null
    val sessionStartTime: Date?
        get() = setSessionTimes().let { _sessionStartTime }
    val sessionEndTime: Date?
        get() = setSessionTimes().let { _sessionEndTime }
    var isSimulated: Boolean = false

    var enableChat: Boolean = false
    var appsChatId: String? = null

    var chat: LivestreamChat? = null
    /**
     * True only when chat is enabled and at least one of the two chat ids is non-blank; an empty
     * or whitespace-only id does not count.
     */
    val hasChat: Boolean
        get() = enableChat &&
                (!talkJsChatId.isNullOrBlank() ||
                        !appsChatId.isNullOrBlank())
    private val _appsChatLeaders = mutableListOf<String>()
    /**
     * Read-only view of the same backing list, so it reflects every later setLeaders call.
     */
    val appsChatLeaders: List<String> = _appsChatLeaders
    var clearChatHistoryPerSession: Boolean = false
    var sermonNotesUrl: String? = null

    private var directArea: LiveStreamVideoArea? = null

    /**
     * Requires videoURL to be set; a null videoURL throws NullPointerException here.
     */
    override val statLogParamters: MutableMap<String, String>
        get() {
            return super.statLogParamters.apply { put("url", videoURL!!) }
        }

    @Synchronized
    private fun setSessionTimes() {
        if (_sessionStartTime == null) {
            if (isRepeatWeekly && startTime != null && endTime != null) {
                val currentTimeDate = Date()
                // A weekly stream whose stored end is still ahead keeps its stored times; only a
                // finished one is moved forward.
                val isLiveStreamFinished = endTime!!.before(currentTimeDate)

                if (isLiveStreamFinished) {
                    // Get the Live stream starting time
                    val startingHour = Instant.ofEpochMilli(startTime!!.time)
                        .atZone(ZoneId.systemDefault())
                        .toLocalDateTime()

                    // Get the current time from now with the time of the Live stream
                    val currentDate = LocalDateTime.now()
                        .withHour(startingHour.hour)
                        .withMinute(startingHour.minute)
                        .withSecond(startingHour.second)
                        .withNano(startingHour.nano)

                    // Get the current week live stream
                    val todayLiveStream = currentDate.with(TemporalAdjusters.nextOrSame(startingHour.dayOfWeek))
                    // Example: stored Sunday 10:00 to 11:30 and now Wednesday 15:00 gives
                    // currentDate Wednesday 10:00, and nextOrSame gives the coming Sunday 10:00.
                    // Converting through toEpochSecond drops any sub-second part of the start.
                    val todayLiveStreamTimeStamp = todayLiveStream.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000
                    // The original length is kept, so every moved session lasts as long as the
                    // stored one, for example 90 minutes ending at 11:30.
                    val duration = endTime!!.time - startTime!!.time

                    // Set the start and end times of the current week
                    _sessionStartTime = Date(todayLiveStreamTimeStamp)
                    _sessionEndTime = Date(_sessionStartTime!!.time + duration)

                    // Check if the current week Live stream has ended,
                    // if yes, show the next week
                    if (_sessionEndTime!!.before(currentTimeDate)) {
                        // If now is Sunday 12:00 in that example, nextOrSame returned today 10:00,
                        // whose 11:30 end has passed, so next() moves to the following Sunday
                        // 10:00.
                        val nextWeekLiveStream = currentDate.with(
                            TemporalAdjusters.next(todayLiveStream.dayOfWeek)
                        )
                        val nextWeekLiveStreamTimeStamp = nextWeekLiveStream
                            .atZone(ZoneId.systemDefault())
                            .toEpochSecond() * 1000

                        _sessionStartTime = Date(nextWeekLiveStreamTimeStamp)
                        _sessionEndTime = Date(_sessionStartTime!!.time + duration)
                    }
                } else {
                    _sessionStartTime = startTime
                    _sessionEndTime = endTime
                }
            } else {
                // Non-repeating streams, or any missing time, use the stored times unchanged,
                // nulls included.
                _sessionStartTime = startTime
                _sessionEndTime = endTime
            }
        }
    }

    private fun setTestData() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; the startTime and endTime setters also
     * reset the session cache here.
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        feedURL = `in`.readString()
        talkJsChatId = `in`.readString()
        // The cast to a nullable Date lets an unset time come back as null.
        startTime = `in`.readSerializable() as Date?
        isRepeatWeekly = `in`.readInt() != 0
        endTime = `in`.readSerializable() as Date?
        isSimulated = `in`.readInt() != 0
        enableChat = `in`.readInt() != 0
        appsChatId = `in`.readString()
        clearChatHistoryPerSession = `in`.readInt() != 0
        sermonNotesUrl = `in`.readString()
    }

    constructor(church: Church?) : super(church!!)

    /**
     * Searches every descendant of parent and returns text only when exactly one element matches;
     * zero or several matches yield null.
     */
    private fun getElementContent(parent: Element, elementName: String): String? {
        val tempElements = parent.getElementsByTagName(elementName)
        var content: String? = null
        if (tempElements.length == 1) {
            val node = tempElements.item(0)
            if (node.nodeType == Node.ELEMENT_NODE) {
                val element = node as Element
                content = element.textContent
            }
        }
        return content
    }

    val isLive: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            // Both getters go through the session cache, so a repeating stream is judged against
            // its moved-forward window.
            val sessionStart = sessionStartTime
            val sessionEnd = sessionEndTime

            // The window includes both ends. A null start or a null end yields false.
            return if (sessionStart != null && sessionEnd != null && sessionStart.time <= currentTime && sessionEnd.time >= currentTime) true else false
        }

    /**
     * Replaces the whole leader list; null leaves it empty.
     */
    fun setLeaders(leadersId: List<String>?) {
        _appsChatLeaders.clear()
        if (leadersId != null) {
            _appsChatLeaders.addAll(leadersId)
        }
    }

    /**
     * Built once per instance, so later calls return the first area even when given another
     * church. The new area is hidden from the more list and menu and added to the church at index
     * -1.
     */
    fun getDirectArea(church: Church): LiveStreamVideoArea {
        if (directArea == null) {
            directArea = LiveStreamVideoArea(church, "appfeed/livestream/${this.id}").apply {
                title =  this@LiveStream.title
                setShowInMoreList(false)
                setShowInMoreMenu(false)
                directId = this@LiveStream.id
            }
            church.addArea(directArea!!, -1)
        }

        return directArea!!
    }

    // region Parcelable

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Superclass fields go first, matching the super call in the Parcel constructor.
        super.writeToParcel(dest, flags)

        dest.writeString(feedURL)
        dest.writeString(talkJsChatId)
        dest.writeSerializable(startTime)
        // Booleans are stored as 1 or 0 and read back as nonzero checks.
        dest.writeInt((if (isRepeatWeekly) 1 else 0))
        dest.writeSerializable(endTime)
        dest.writeInt((if (isSimulated) 1 else 0))
        dest.writeInt((if (enableChat) 1 else 0))
        dest.writeString(appsChatId)
        dest.writeInt((if (clearChatHistoryPerSession) 1 else 0))
        dest.writeString(sermonNotesUrl)
    }

    companion object {
        private val TAG: String = LiveStream::class.java.simpleName
        private const val DEBUG: Boolean = false
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStream> =
            object : Parcelable.Creator<LiveStream> {
                override fun createFromParcel(source: Parcel): LiveStream {
                    return LiveStream(source)
                }

                override fun newArray(size: Int): Array<LiveStream?> {
                    return arrayOfNulls(size)
                }
            }
    }

    // endregion Parcelable
}
