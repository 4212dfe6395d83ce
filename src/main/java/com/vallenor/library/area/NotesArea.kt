/*
 * Provides a notes feed area for a church, loaded from the church's default notes URL, whose
 * entries live in an index that also maps each note's alternate URL to the note. Detail screens
 * come from a provider that builds a NoteDetailFragment from the given arguments. Companion
 * helpers keep a per-church email in the app settings, defaulting to THubManager's email when
 * identified. They also store a note's JSON on the note and in the saved-note database, calling
 * AppsUserDataRepository.saveAppData after a change.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.notes.NoteDetailFragment
import com.vallenor.library.features.notes.NotesFragment
import com.vallenor.library.features.notes.NotesRepository
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.IndexedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import java.util.HashMap

class NotesArea(church: Church, id: String) : AbstractFeedArea<Note, NotesFragment>(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_notes_url, church.id)), AbstractFeedArea.ItemDetailFragmentProvider<NoteDetailFragment> {
    override val repository = NotesRepository as FeedRepository<AbstractBasicFeedArea<Note>, Note>
    override val entries: NotesIndex = NotesIndex()

    class NotesIndex: IndexedList<Note>() {
        // Keyed by alternateURL; a later note with the same URL replaces the earlier one here.
        private val indexByUrl: MutableMap<String, Note> = HashMap()

        override fun clear() {
            super.clear()
            indexByUrl.clear()
        }

        override fun removeStaleIndexes() {
            super.removeStaleIndexes()
            // Drops map values no longer in the list, so the URL index follows the base class's
            // stale-entry cleanup.
            indexByUrl.values.retainAll(this)
        }

        override fun updateSecondaryIndexes(element: Note) {
            super.updateSecondaryIndexes(element)
            // The !! throws for any note without an alternateURL, so every indexed note must have
            // one.
            indexByUrl[element.alternateURL!!] = element
        }

        fun getNoteByUrl(url: String): Note? = indexByUrl[url]

        override fun remove(element: Note): Boolean {
            indexByUrl.remove(element.alternateURL)
            return super.remove(element)
        }

        override fun removeAt(index: Int): Note {
            // The element is read before removal so its URL key can still be dropped from the map.
            val element = get(index)
            indexByUrl.remove(element.alternateURL)
            return super.removeAt(index)
        }
    }

    override fun getItemDetailFragmentProvider(args: Bundle?) = object : AbstractArea.FragmentProviderArea<NoteDetailFragment> {
        override fun getFragment(): NoteDetailFragment = NoteDetailFragment.newInstance(args)
    }

    override fun getFragment(): NotesFragment? = NotesFragment.newInstance(arguments)

    fun getNoteByUrl(url: String): Note? = entries.getNoteByUrl(url)

    override fun hasFragment(): Boolean = true

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
    }

    companion object {
        private val TAG = NotesArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "notedoc"

        /**
         * The settings key embeds the church id, so each church keeps its own email. With nothing
         * stored, the result is "" when not identified, otherwise THubManager.email.
         */
        fun getEmail(churchId: String?): String? {
            val c = LibApplication.getInstance()
            var defaultEmail: String? = ""
            if (THubManager.isIdentified) {
                defaultEmail = THubManager.email
            }
            return c.settings.getString(String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId), defaultEmail)
        }

        fun restoreEmail(edit: SharedPreferences.Editor, churchId: String?, email: String?) {
            // Clearing the key for null or blank input lets getEmail fall back to its default
            // again.
            if (email.isNullOrBlank())
                edit.remove(String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId))
            else
                edit.putString(String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId), email)
        }

        fun saveNote(note: Note?, json: String) {
            // save this note in the db also
            runBlocking {
                note ?: return@runBlocking
                note.data = json
                launch {
                    withContext(Dispatchers.IO) {
                        val sndao = LibApplication.getInstance().database.savedNoteDao()
                        val sn = sndao.loadById(note.alternateURL)
                        // Skipping identical JSON avoids a needless insert and app-data sync.
                        if (sn == null || sn.note!=  json) { // only save it if different than what's already there
                            sndao.insertAll(SavedNote(note.alternateURL!!, json))

                            AppsUserDataRepository.saveAppData()
                        }
                    }
                }
            }
        }

        fun setEmail(churchId: String?, username: String) {
            // The previous effective email, possibly the THub default, is read first so the sync
            // below only runs on a real change.
            val oldEmail = getEmail(churchId)
            val c = LibApplication.getInstance()
            val edit = c.settings.edit()
            restoreEmail(edit, churchId, username)
            edit.apply()
            // The sync is fired on GlobalScope and not awaited, so setEmail returns before it
            // completes.
            if (username != oldEmail) GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    AppsUserDataRepository.saveAppData()
                }
            }
        }
    }
}
