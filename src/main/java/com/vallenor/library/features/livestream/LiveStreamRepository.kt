/*
 * Fetches livestream data through two Retrofit services and turns it into LiveStream models,
 * wrapping every outcome in an Either. getAllLiveStreams builds a new list of streams for a church
 * from a feed, while getAllLiveStreamsFromRSS fills in an existing stream from an external RSS
 * channel. Both treat a 4XX status as recoverable and rethrow other HTTP errors. Their outer catch
 * turns any exception into a Left with a connection error. The object keeps no mutable state, and
 * the two services are read once when it is first used.
 */
package com.vallenor.library.features.livestream

import android.util.Log
import arrow.core.Either
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.vallenor.library.util.Utils
import com.squareup.moshi.JsonDataException
import java.util.Date
import retrofit2.HttpException

object LiveStreamRepository {
    private val TAG = LiveStreamRepository::class.java.simpleName
    private const val DEBUG = false
    private val DATA_SERVICE = RetrofitServiceBuilder.liveStreamService
    private val DATA_RSS_SERVICE = RetrofitServiceBuilder.rssLiveStreamService

    /**
     * Returns Right with one LiveStream per feed entry, or Left when there is no body, no
     * livestreams list, or the call fails.
     */
    suspend fun getAllLiveStreams(church: Church, url: String):
            Either<ErrorResult, ListResult<LiveStream>> {
        return try {
            // The inner try yields the parsed body or, on a 4XX, whatever feed the error body
            // decodes to, so both paths share the mapping below.
            val response = try {
                DATA_SERVICE.getLiveStreamFeed(url)
            } catch (e: HttpException) {
                e.printStackTrace()
                // A 4XX response may still carry a feed in its error body; anything else is rethrown
                if (e.response()?.code()!! / 100 == 4) {
                    // A missing error body, or one Moshi decodes to null, leaves response null and
                    // leads to the "Indeterminate error" branch.
                    val apiError = e.response()?.errorBody()?.string()?.let {
                        val adapter =
                            RetrofitServiceBuilder.moshi.adapter(LivestreamFeedResponseDTO::class.java)
                        try {
                            adapter.fromJson(it)
                        } catch (ex: JsonDataException) {
                            ex.printStackTrace()
                            null
                        }
                    }
                    apiError
                } else {
                    // For example, 404 / 100 is 4 and is handled above, while 503 / 100 is 5 and
                    // is rethrown here to the outer catch.
                    throw e
                }
            }
            if (response != null) {
                val list = arrayListOf<LiveStream>()
                val ls = response.livestreams
                // A body without a livestreams list is an error, while an empty list gives Right
                // with an empty ListResult.
                if (ls == null) {
                    Either.Left(ErrorResult("Error", ""))
                } else {
                    ls.forEach {
                        val stream = LiveStream(church)
                        stream.id = it.id
                        stream.title = it.title
                        stream.startTime = it.startTime
                        stream.endTime = it.endTime
                        stream.isRepeatWeekly = it.repeatWeekly
                        stream.isSimulated = it.simulated
                        stream.videoURL = Utils.getRedirectUrl(it.videoUrl)
                        // External RSS entries get their source URL as feedURL and no talkJs chat
                        // id; every other source gets the chat id and no feed URL.
                        if ("ExternalLivestreamingRSS" == it.source) {
                            stream.feedURL = it.externalSrcUrl
                        } else {
                            stream.talkJsChatId = it.talkJsChatId
                        }
                        stream.enableChat = it.enableChat
                        // Chat ids, history clearing and moderators are assigned only when chat is
                        // enabled, so a disabled stream keeps LiveStream's own values for them.
                        if (stream.enableChat) {
                            stream.appsChatId = it.appsChatId
                            stream.clearChatHistoryPerSession = it.clearChatHistoryPerSession
                            stream.setLeaders(it.chatModeratorIds)
                        }
                        stream.sermonNotesUrl = it.notesUrl
                        list.add(stream)
                    }
                    Either.Right(ListResult(list, Date(), list.size))
                }
            } else {
                Log.e(TAG, "getAllLiveStreams() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Updates the passed liveStream in place from the feed's channel and returns that same object
     * in Right.
     */
    suspend fun getAllLiveStreamsFromRSS(church: Church, liveStream: LiveStream, url: String):
            Either<ErrorResult, LiveStream> {
        return try {
            val response = try {
                DATA_RSS_SERVICE.getLiveStreamExternalRSSFeed(url)
            } catch (e: HttpException) {
                e.printStackTrace()
                // A 4XX response is treated as an empty feed; anything else is rethrown
                if (e.response()?.code()!! / 100 == 4) {
                    null
                } else {
                    throw e
                }
            }
            // The null from a 4XX also lands here, so a 4XX and a body without a channel give the
            // same Left.
            if (response?.channel != null) {
                // Channel times are strings parsed by calling the adapter's fromJson directly; a
                // null time sets the field to null rather than keeping its old value.
                val adapter = ZonedDateAdapter()
                val channel = response.channel
                liveStream.title = channel!!.title
                liveStream.startTime = if (channel.startTime != null) {
                    adapter.fromJson(channel.startTime!!)
                } else {
                    null
                }
                liveStream.endTime = if (channel.endTime != null) {
                    adapter.fromJson(channel.endTime!!)
                } else {
                    null
                }
                // Only title, times, simulated flag and video URL are assigned; every other field
                // of the passed stream stays as it was.
                liveStream.isSimulated = channel.simulated
                liveStream.videoURL = Utils.getRedirectUrl(channel.videoUrl)
                Either.Right(liveStream)
            } else {
                Log.e(TAG, "getAllLiveStreamsFromRSS() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
}
