/*
 * Loads the live stream for one area of a church and exposes it, with a status value, to the UI.
 * The first observer of liveStream starts loadLiveStream. That sets status to RUNNING, fetches
 * through _loadLiveStream on the IO dispatcher, then posts SUCCESS with the stream or FAILED.
 * reloadLiveStream runs the same path again.
 */
package com.vallenor.library.features.livestream

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState.Status
import com.vallenor.library.viewmodel.NetworkResultLiveData
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("unused")
class LiveStreamViewModel(
    application: Application,
    val church: Church,
    val areaId: String
) : AndroidViewModel(application) {
    val repository = LiveStreamRepository

    /**
     * Construction throws a ClassCastException unless areaId resolves to a LiveStreamVideoArea.
     */
    val area: LiveStreamVideoArea = church.getAreaById(areaId) as LiveStreamVideoArea

    val networkStatus = MutableLiveData<Status>(Status.IDLE)
    val error = SingleLiveEvent<ErrorResult>()

    /**
     * Returns null when the church has no stream for directId, when the RSS fetch yields Left, or
     * when anything throws. A null or blank feedURL skips the fetch but still returns the stream.
     */
    private suspend fun _loadLiveStream(): LiveStream? {
        return try {
            church.getLiveStream(area.directId)?.let { liveStream ->
                val feedURL = liveStream.feedURL
                if (feedURL.isNullOrBlank()) {
                    // Do nothing
                } else {
                    // The Right value is discarded here. Because let is inline, the return in the
                    // Left branch exits _loadLiveStream itself with null.
                    when (repository.getAllLiveStreamsFromRSS(church, liveStream, feedURL)) {
                        is Either.Right -> {}
                        is Either.Left -> return null
                    }
                }
                liveStream
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private val _liveStream = liveData<LiveStream?> {
        loadLiveStream()
    } as MutableLiveData<LiveStream?> // liveData returns a MediatorLiveData, which is a MutableLiveData
    val liveStream: LiveData<LiveStream?> = NetworkResultLiveData(networkStatus, _liveStream)

    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(Status.FAILED)
        error.postValue(errorValue)
    }

    private fun loadLiveStream() {
        // This uses setValue, so the caller must be on the main thread, where the liveData builder
        // block runs by default.
        networkStatus.value = Status.RUNNING
        viewModelScope.launch {
            // The results below must use postValue because this block runs off the main thread.
            withContext(Dispatchers.IO) {
                val streams = _loadLiveStream()
                if (streams != null) {
                    networkStatus.postValue(Status.SUCCESS)
                    _liveStream.postValue(streams)
                } else {
                    networkStatus.postValue(Status.FAILED)
                }
            }
        }
    }

    fun reloadLiveStream() {
        loadLiveStream()
    }

    companion object {
        private val TAG: String = LiveStreamViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
