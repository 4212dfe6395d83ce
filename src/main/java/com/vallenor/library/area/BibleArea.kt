/*
 * Models a Bible area whose books are held in a BibleIndex, which adds a lookup by book order and
 * tracks the highest order seen. If the XML bibleType attribute is "youversion", activating the
 * area opens the external YouVersion app instead of showing a BibleFragment; hasFragment is then
 * false and getFragment returns null. Chapters load on demand: loadChapter asks BibleRepository
 * for the verses, appends them to the given chapter and marks it loaded.
 */
package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.features.bible.BibleFragment
import com.vallenor.library.features.bible.BibleRepository
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.IndexedList
import org.w3c.dom.Element

/**
 * church must not be null, and the parent receives an empty feed URL.
 */
class BibleArea(church: Church?, id: String) :
    AbstractFeedArea<BibleBook, BibleFragment>(church!!, AREA_TYPE, id, "") {

    override fun showAreaTitle(): Boolean {
        return false
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // When YouVersion is selected, this returns true without calling the parent's activate.
        return if (openYouVersion) {
            YouVersionBibleApp.getExternalApp(church).openApp(activity)
            true
        } else {
            super.activate(activity, extras)
        }
    }

    fun getBookByOrder(order: Int): BibleBook? {
        return entries.getBookByOrder(order)
    }

    override val repository: FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook> =
        BibleRepository() as FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook>

    override fun getFragment(): BibleFragment? {
        return if (!hasFragment()) {
            null
        } else BibleFragment.newInstance(arguments)
    }

    override fun hasFragment(): Boolean {
        return !openYouVersion
    }

    val maxOrder: Int
        get() = entries.maxOrder

    override val entries = BibleIndex()

    /**
     * Set only in initFromXML and only when bibleType is present, so an element without that
     * attribute leaves the earlier value in place.
     */
    private var openYouVersion = false

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        if (e.hasAttribute("bibleType")) {
            openYouVersion = "youversion" == e.getAttribute("bibleType")
        }
    }

    suspend fun loadChapter(chapter: BibleChapter): Either<ErrorResult, BibleChapter> {
        // The cast relies on repository being the BibleRepository created above.
        val loadChapterResult = (repository as BibleRepository).loadChapterVerses(chapter)

        // On failure the Left result is returned as it is and the chapter is left untouched.
        return when (loadChapterResult) {
            is Either.Left -> loadChapterResult
            is Either.Right -> {
                // A successful result must carry non-null items, otherwise the !! throws.
                val verses = loadChapterResult.value.items!!

                for (verse in verses) {
                    chapter.addVerse(verse)
                }
                chapter.isLoaded = true
                Either.Right(chapter)
            }
        }
    }

    class BibleIndex : IndexedList<BibleBook>() {
        private val indexByOrder: MutableMap<Int, BibleBook> = HashMap()
        var maxOrder: Int = 0

        override fun clear() {
            super.clear()
            indexByOrder.clear()
            maxOrder = 0
        }

        // Drop order entries for books no longer in the list
        override fun removeStaleIndexes() {
            super.removeStaleIndexes()
            // Calling retainAll on the values view also removes the matching map entries.
            indexByOrder.values.retainAll(this)
        }

        override fun updateSecondaryIndexes(element: BibleBook) {
            super.updateSecondaryIndexes(element)
            // If two books share an order, the later one replaces the earlier one in the map.
            indexByOrder[element.order] = element
            // maxOrder only grows here; removing a book never lowers it, and only clear resets it
            // to 0.
            maxOrder = maxOrder.coerceAtLeast(element.order)
        }

        fun getBookByOrder(order: Int): BibleBook? {
            return indexByOrder[order]
        }

        override fun removeAt(index: Int): BibleBook {
            val book = get(index)
            // The book is fetched before super.removeAt so that its order is still known when the
            // map entry is dropped.
            indexByOrder.remove(book.order)

            return super.removeAt(index)
        }

        override fun remove(element: BibleBook): Boolean {
            indexByOrder.remove(element.order)

            return super.remove(element)
        }
    }

    companion object {

        @JvmField
        val AREA_TYPE = "bible2"

        const val INITIAL_BOOK = "John" // The name of the book that will be loaded initially.

        const val INITIAL_CHAPTER = 1 // The number of the chapter that will be loaded initially.

        private const val DEBUG = false
        private val TAG = BibleArea::class.java.simpleName
    }
}
