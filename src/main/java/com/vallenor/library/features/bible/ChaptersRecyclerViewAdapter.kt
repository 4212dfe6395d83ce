/*
 * Shows one button per chapter of the current book, labelled 1 through the book's chapter count,
 * tinting the current chapter's button light gray and the rest white. A tap passes the button's
 * chapter number to the fragment, and setBook swaps the book and optionally the highlighted
 * chapter before rebinding every button.
 */
package com.vallenor.library.features.bible

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

// Adapter for the chapter buttons of a Bible book
class ChaptersRecyclerViewAdapter(activity: ChurchActivity, fragment: BibleFragment, chapter: BibleChapter) : RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ViewHolder>() {
    private val fragmentRef: WeakReference<BibleFragment>
    private val mInflater: LayoutInflater
    /**
     * The chapter whose button is highlighted; it is passed to every bind.
     */
    var chapter: BibleChapter
    private var book: BibleBook
    private var numberOfChapters: Int
    override fun getItemCount(): Int {
        return numberOfChapters
    }

    override fun getItemId(position: Int): Long {
        // The stable id mixes book order, current chapter id and position: order 3, chapter 5,
        // position 0 gives 30000 + 500 + 0 = 30500, so changing the current chapter changes every
        // id too.
        return (book.order * 10000 + chapter.id * 100 + position).toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions are zero-based but labels start at 1, so position 0 shows chapter 1.
        holder.bindView(position + 1, chapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.listitem_bible_chapter, parent, false)
        return ViewHolder(view)
    }

    fun setBook(newBook: BibleBook, currentChapter: BibleChapter?) {
        book = newBook
        numberOfChapters = newBook.numberOfChapters
        // A null chapter keeps the previous highlight, even one belonging to the old book.
        if (currentChapter != null) {
            chapter = currentChapter
        }
        // Both the count and the highlight may change, so every item is rebound.
        notifyDataSetChanged()
    }

    // Stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        private val myTextView: Button
        /**
         * Remembers the number last bound, so onClick reports the chapter this recycled holder
         * currently shows.
         */
        private var chapterId = 0
        fun bindView(chapterId: Int, currentChapter: BibleChapter) {
            myTextView.text = chapterId.toString()
            this.chapterId = chapterId
            // The 1-based label is matched against currentChapter.id, so chapter 5 is tinted only
            // when the current chapter's id is 5.
            val color: Int = if (chapterId == currentChapter.id) { // highlight chosen chapter
                // Only the highlighted button needs the fragment, for its resources; !! throws if
                // it has already been collected.
                val fragment = fragmentRef.get()!!
                ResourcesCompat.getColor(fragment.resources, R.color.lighterGray, null)
            } else {
                Color.WHITE
            }
            myTextView.backgroundTintList = ColorStateList.valueOf(color)
        }

        override fun onClick(view: View) {
            val fragment = fragmentRef.get()
            // Taps are dropped unless AbstractFragment.isLiveFragment accepts the fragment.
            if (AbstractFragment.isLiveFragment(fragment)) fragment!!.onChapterClick(chapterId)
        }

        init {
            itemView.isClickable = true
            itemView.setOnClickListener(this)
            // The root of listitem_bible_chapter must itself be a Button, or this cast throws.
            myTextView = itemView as Button
        }
    }

    // data is passed into the constructor
    init {
        fragmentRef = WeakReference(fragment)
        mInflater = LayoutInflater.from(activity)
        this.chapter = chapter
        book = chapter.book
        numberOfChapters = book.numberOfChapters
        // RecyclerView rejects stable-id changes once the adapter has observers, so this is set
        // here before any RecyclerView attaches.
        setHasStableIds(true)
    }

    companion object {
        private val TAG = ChaptersRecyclerViewAdapter::class.java.simpleName
        private const val DEBUG = false
    }
}
