/*
 * Fills one notes list row from a Note: the title goes in the title field, the date in medium
 * format goes in the first description line, and the second description line and the image of the
 * shared layout are hidden.
 */
package com.vallenor.library.features.notes

import android.view.View
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Note
import com.vallenor.library.util.DateUtils

class NoteItemlHolder(
    binding: ListitemGenericImageBinding?,
    fragment: NotesFragment?
) :
    AreaItemHolder<Note, ListitemGenericImageBinding, NotesAdapter, NotesFragment>(binding, fragment) {
    override fun bindViewEntry() {
        binding!!.let { b ->
            b.itemTitle.text = entry!!.title
            // A missing date sets empty text rather than leaving the field untouched, so a reused
            // row never keeps an earlier note's date.
            b.itemDescription1.text = entry!!.date?.let {DateUtils.formatMediumDate(activity, it)} ?: ""
            b.itemDescription2.visibility = View.GONE
            b.itemImage.visibility = View.GONE
        }
    }

    companion object {
        private val TAG: String = NoteItemlHolder::class.java.simpleName
        private const val DEBUG = false
    }
}
