/*
 * Fetches Bible data from BibleService and wraps each outcome in Either. Success gives Right with
 * a ListResult and the time of the fetch; any exception gives Left with a "Network error"
 * ErrorResult. loadInitial builds the sorted book index for an area, loadChapterVerses fetches one
 * chapter's verses, and paging always fails.
 */
package com.vallenor.library.features.bible

import arrow.core.Either
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import java.util.Collections
import java.util.Date

class BibleRepository: FeedRepository<BibleArea, BibleBook> {

    companion object {
        private val DEBUG = false
        private val TAG = BibleRepository::class.java.simpleName
    }

    /**
     * Shared instance from BibleService.getInstance.
     */
    private val DATA_SERVICE = BibleService.getInstance()

    suspend fun loadChapterVerses(chapter: BibleChapter): Either<ErrorResult, ListResult<BibleChapter.BibleVerse>> {
        return try {
            // The dam id sent is the book's damId with "2ET" appended, so a damId of "X" becomes
            // "X2ET".
            val results = DATA_SERVICE.getChapterVerses("YOUR_DBT_API_KEY", chapter.book.damId + "2ET", chapter.book.id, chapter.id)
            // Runs of tabs and newlines are removed, not replaced by spaces: "the\n\tword" becomes
            // "theword".
            val verses = results.map { BibleChapter.BibleVerse(it.verseId, it.text.replace("[\t\n]+".toRegex(), "")) }
            val date = Date()
            Either.Right(ListResult(verses, date))
        } catch (e: Exception) {
            // Any exception, including a parse failure, is printed and turned into Left.
            e.printStackTrace()
            Either.Left(ErrorResult("Network error", e.localizedMessage))
        }
    }

    override suspend fun loadInitial(area: BibleArea, lastUpdated: Date?): Either<ErrorResult, ListResult<BibleBook>> {
        return try {
            val results = DATA_SERVICE.getIndex("YOUR_DBT_API_KEY")
            // Each book takes the area's church, and its areaId is set after construction.
            val books = results.map { bookDto -> BibleBook(area.church, damId = bookDto.damId, id = bookDto.id, title = bookDto.name, order = bookDto.order, numberOfChapters = bookDto.numberOfChapters).apply { this.areaId = area.id } }
            // Books are sorted in place by BOOK_COMPARATOR before being returned.
            Collections.sort(books, BibleBook.BOOK_COMPARATOR)
            Either.Right(ListResult(books, Date()))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Network error", e.localizedMessage))
        }
    }

    /**
     * Always returns Left, whatever the page.
     */
    override suspend fun loadPage(area: BibleArea, page: Int): Either<ErrorResult, ListResult<BibleBook>> {
        return Either.Left(
            ErrorResult(
            "Not supported",
            "This content type does not support pagination."))
    }
}
