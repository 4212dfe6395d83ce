/*
 * Supplies a two-page RecyclerView: page 0 is a single-choice ListView of book titles from the
 * fragment's area, and page 1 is the fragment's own chaptersRecyclerView reused as the page view.
 * Activity and fragment are held through weak references and dereferenced with !!, so both must
 * still exist whenever pages are created or bound. A tap on a book forwards its list index to the
 * fragment's onBookClick.
 */
package com.vallenor.library.features.bible

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

internal class BooksChaptersPagerAdapter(activity: ChurchActivity, fragment: BibleFragment, chapter: BibleChapter?, val book: BibleBook?) : RecyclerView.Adapter<BooksChaptersPagerAdapter.ViewHolder>() {
    private val activityRef: WeakReference<ChurchActivity> = WeakReference(activity)
    private val fragmentRef: WeakReference<BibleFragment> = WeakReference(fragment)

    override fun getItemCount(): Int {
        // Fixed page count: books at 0, chapters at 1.
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Using the position as view type gives each page its own holder, so onCreateViewHolder
        // can build a different view for each.
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val myView: ViewGroup = if (viewType == 0) {
            val fragment = fragmentRef.get()!!
            val lv = ListView(fragment.activity)
            lv.choiceMode = ListView.CHOICE_MODE_SINGLE
            lv as ViewGroup
        } else {
            val fragment = fragmentRef.get()!!
            // Nothing is inflated for page 1; the fragment's chaptersRecyclerView becomes the page
            // root, and its layout params are replaced below.
            fragment.chaptersRecyclerView as ViewGroup
        }
        val params = RecyclerView.LayoutParams( // horizontal size
            RecyclerView.LayoutParams.MATCH_PARENT,  // Vertical size
            RecyclerView.LayoutParams.MATCH_PARENT)
        // Apply those parameters
        myView.layoutParams = params
        return ViewHolder(myView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // Only page 0 is filled here; page 1 is left as the fragment's view already is.
            if (position == 0) {
                val activity = activityRef.get()
                val fragment = fragmentRef.get()
                val lv = itemView as ListView
                val ar = ArrayList<String>()
                // Titles are listed in area.entries order, so a row index is also an index into
                // entries.
                for (book in fragment!!.area!!.entries) {
                    ar.add("" + book.title)
                }
                lv.adapter = ArrayAdapter(activity!!, R.layout.listitem_bible_book, android.R.id.text1, ar.toTypedArray())
                lv.onItemClickListener = onClickListener
                // Scrolls to this adapter's book: if it is third in entries, indexOf gives 2 and
                // that row is shown.
                lv.setSelection(fragment.area!!.entries.indexOf(book))
            }
        }

    }

    companion object {
        private val TAG = BooksChaptersPagerAdapter::class.java.simpleName
        private const val DEBUG = false
    }
    val onClickListener: AdapterView.OnItemClickListener

    init {
        // The listener captures the constructor's fragment directly rather than going through
        // fragmentRef, and the position it passes is the index into area.entries.
        onClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> // position will give us the index of which place was selected in the array
            fragment.onBookClick(position)
        }
    }
}
