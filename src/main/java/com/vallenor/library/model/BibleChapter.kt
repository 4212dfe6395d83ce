/*
 * Holds one chapter's verses in the order they are added. It reaches neighbouring chapters through
 * the owning book's cache of chapters, so navigation returns shared instances.
 */
package com.vallenor.library.model

import android.os.Bundle

class BibleChapter(
    val church: Church,
    var book: BibleBook,
    var id: Int
) {
    private val word: MutableList<BibleVerse> = ArrayList()
    var isLoaded = false
    class BibleVerse internal constructor(val number: String, var verse: String)

    fun addVerse(verse: BibleVerse) {
        word.add(verse)
    }

    val arguments: Bundle
        get() {
            val ret = Bundle()
            ret.putString("com.vallenor.XTRA_ENTRY_ID", book.id)
            // The bundle identifies the chapter by its book id plus its chapter number.
            ret.putInt("com.vallenor.XTRA_ENTRY_INDEX", id)
            return ret
        }

    fun getNext(): BibleChapter? {
        // isLast keeps this within range, and getChapter returns the book's cached instance.
        return if (isLast) null else book.getChapter(id + 1)
    }

    fun getPrevious(): BibleChapter? {
        return if (isFirst) null else book.getChapter(id - 1)
    }

    fun getTitle(): String {
        return id.toString()
    }

    val isFirst: Boolean
        get() = id == 1
    val isLast: Boolean
        get() = id == book.numberOfChapters

    /**
     * Each verse becomes a superscript number, a non-breaking space, then the text, e.g. number
     * "3" yields " <sup><small>3</small></sup>&nbsp;" followed by the verse.
     */
    val wordAsHTML: String
        get() {
            // With no verses this yields an empty string.
            val sb = StringBuilder()
            for (verse in word) {
                sb.append(" <sup><small>").append(verse.number).append("</small></sup>&nbsp;")
                    .append(verse.verse)
            }
            return sb.toString()
        }

    companion object {
        private val TAG = RecentEntry::class.java.simpleName
        private const val DEBUG = false
    }
}
