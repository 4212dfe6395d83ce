/*
 * Loads one Bible chapter on request and exposes it to the UI with a network status and error
 * events. Both selectChapter overloads resolve a chapter and launch loadChapter in viewModelScope.
 * loadChapter fetches text through the area only when the chapter is not yet loaded, then posts
 * the chapter with SUCCESS, or FAILED with an ErrorResult. selectedChapter is built from
 * _selectedChapter and networkStatus.
 */
package com.vallenor.library.features.bible

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.NetworkResultLiveData
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BibleChapterViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val DEBUG = false
        private val TAG = BibleChapterViewModel::class.java.simpleName
    }

    /**
     * Starts IDLE, is set to RUNNING at each load, and ends at SUCCESS or FAILED.
     */
    val networkStatus = MutableLiveData<NetworkState.Status>(NetworkState.Status.IDLE)
    val error = SingleLiveEvent<ErrorResult>()

    private val _selectedChapter = MutableLiveData<BibleChapter>()
    val selectedChapter = NetworkResultLiveData(
        networkStatus = networkStatus,
        dataSource = _selectedChapter
    )

    private suspend fun loadChapter(area: BibleArea, book: BibleBook, chapter: BibleChapter) {
        // postValue rather than setValue, so the same calls also work inside the IO context below.
        networkStatus.postValue(NetworkState.Status.RUNNING)
        if (!chapter.isLoaded) {
            withContext(Dispatchers.IO) {
                when (val result = area.loadChapter(chapter)) {
                    is Either.Left -> {
                        postError(result.value)
                    }
                    is Either.Right -> {
                        // The chapter passed in is posted; the Right value itself is not read.
                        _selectedChapter.postValue(chapter)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        } else {
            // An already loaded chapter goes straight to SUCCESS without calling the area.
            _selectedChapter.postValue(chapter)
            networkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }

    private fun postError(errorValue: ErrorResult) {
        // Status is set to FAILED before the error is posted.
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun selectChapter(area: BibleArea, chapter: BibleChapter?) {
        // A null chapter is ignored: nothing is posted and the status stays as it was.
        if (chapter != null) {
            viewModelScope.launch {
                loadChapter(area = area, book = chapter.book, chapter = chapter)
            }
        }
    }

    fun selectChapter(area: BibleArea, reqBookId: String?, reqChapterId: Int) {
        // Defaults apply: (null, -1) loads chapter 1 of book "John"; any other id or number is
        // used as given.
        val bookId = reqBookId ?: "John"
        val chapterId = if (reqChapterId == -1) 1 else reqChapterId
        val book = area.getEntryById(bookId)
        val chapter = book?.getChapter(chapterId)
        // If either lookup returns null, no load starts and no error is posted.
        if (book != null && chapter != null) {
            viewModelScope.launch {
                loadChapter(area = area, book = book, chapter = chapter)
            }
        }
    }

}
