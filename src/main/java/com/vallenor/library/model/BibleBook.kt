/*
 * Models one book of a Bible collection. Chapters are created on first request and cached, so each
 * chapter number maps to one shared BibleChapter. Links to neighbouring books go through the
 * BibleArea that is resolved whenever areaId is set. areaId must be assigned before calling
 * getNext, getPrevious or isLast, because they dereference that area with !!.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.BibleArea
import java.util.Date

class BibleBook(
    override val church: Church,
    val damId: String,
    override val id: String,
    override val title: String,
    val order: Int,
    val numberOfChapters: Int
) : Entry {
    private var area: BibleArea? = null
    /**
     * The array has one extra slot so a chapter number can be used directly as the index, leaving
     * slot 0 unused; for example, 3 chapters gives a size of 4, with chapters in slots 1 to 3.
     */
    private val chapters =
        arrayOfNulls<BibleChapter>(numberOfChapters + 1)
    override val summary: String? = null
    override val imageURL: String? = null
    override val videoURL: String? = null
    override val date: Date? = null
    override val statLogParamters: Map<String, String> = HashMap()

    override var areaId: String? = null
        set(value) {
            field = value
            // Resolving the area here caches it for the navigation methods.
            area = church.getAreaById(value) as BibleArea?
        }

    private val isFirst: Boolean
        get() = order == 1

    override val arguments: Bundle
        get() {
            val ret = Bundle()
            ret.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return ret
        }

    fun getChapter(chapterId: Int): BibleChapter? {
        // Numbers outside 1..numberOfChapters, such as 0 or numberOfChapters + 1, return null.
        if (chapterId < 1 || chapterId > numberOfChapters) {
            return null
        }
        var chapter = chapters[chapterId]
        // The chapter is built on first access and stored, so repeated calls return the same
        // instance.
        if (chapter == null) {
            chapter = BibleChapter(church, this, chapterId)
            chapters[chapterId] = chapter
        }
        return chapter
    }

    fun getNext(): BibleBook? {
        var n = order + 1
        var ret: BibleBook? = null
        if (!isLast) {
            // Gaps in ordering are skipped: from order 3 with no book 4, it tries 5, then 6, and
            // so on up to maxOrder.
            while (ret == null && n <= area!!.maxOrder) {
                ret = area!!.getBookByOrder(n)
                n += 1
            }
        }
        return ret
    }

    fun getPrevious(): BibleBook? {
        var n = order - 1
        var ret: BibleBook? = null
        if (!isFirst) {
            // Walks downward past missing orders, stopping after order 1.
            while (ret == null && n > 0) {
                ret = area!!.getBookByOrder(n)
                n -= 1
            }
        }
        return ret
    }

    val isLast: Boolean
        get() = order == area!!.maxOrder

    override fun hasImageURL(): Boolean {
        return false
    }

    override fun hasVideoURL(): Boolean {
        return false
    }

    companion object {
        private val TAG = RecentEntry::class.java.simpleName
        private const val DEBUG = false

        /**
         * Sorts books by ascending order.
         */
        val BOOK_COMPARATOR = Comparator<BibleBook> { o1, o2 -> o1.order - o2.order }
    }
}
