/*
 * Supplies the view holders for the notes list: each one gets a freshly inflated generic image row
 * and the fragment, and NoteItemlHolder then fills that row from its Note.
 */
package com.vallenor.library.features.notes

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vallenor.library.area.NotesArea
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.Note

class NotesAdapter(
    notesFragment: NotesFragment?,
    fragment: NotesFragment?
) :
    AbstractAreaItemsAdapter<Note, NotesArea, NoteItemlHolder, NotesFragment>(fragment) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteItemlHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row's layout params are resolved.
        val binding = ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NoteItemlHolder(binding, fragment)
    }

    companion object {
        private val TAG: String = NotesAdapter::class.java.simpleName
        private const val DEBUG = false
    }
}
