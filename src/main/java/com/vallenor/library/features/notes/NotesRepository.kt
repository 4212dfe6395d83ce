/*
 * Loads an area's notes from a JSON feed and attaches any note text the user saved. loadInitial
 * fetches the feed and stops early when the feed's updated stamp matches lastUpdated. Otherwise it
 * decodes each item through decodeItem, which relies on firstSecondOfTomorrow having been set just
 * before. It then moves note text kept under old preference keys into the database. Every failure
 * comes back as Either.Left, and paging is never supported.
 */
package com.vallenor.library.features.notes

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.NotesArea
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Note
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.features.notes.db.SavedNote
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date

object NotesRepository : FeedRepository<NotesArea, Note> {
	private val TAG: String = NotesRepository::class.java.simpleName
	private val application: LibApplication = LibApplication.getInstance()
	private const val DEBUG = false
	/**
	 * Shared between the two load steps: loadInitial sets it before any decodeItem call, and
	 * decodeItem reads it as the cut-off for future-dated items.
	 */
	private var firstSecondOfTomorrow: Long = 0
	private fun decodeItem(area: NotesArea, itemObj: JSONObject): Note? {
		val item = Note(area.church)
		var date: Date? = null
		if (itemObj.has("pubDate")) {
			try {
				date = ISO8601DateParser.parse(itemObj.getString("pubDate"))
			} catch (_: Exception) {
			}
		}
		// Items dated tomorrow or later are dropped, so future-dated notes stay hidden until their
		// day. A missing or unparseable pubDate also drops the item.
		if (date != null && DateUtils.getDatePartInSeconds(date) < firstSecondOfTomorrow) {
			// id and title are required; getString throws when either is absent, and loadInitial's
			// catch turns that into a failure of the whole load, not just this item.
			val guid = itemObj.getString("id")
			val title = itemObj.getString("title")
			item.date = date
			item.id = guid
			item.title = title
			item.subtitle = itemObj.optString("subtitle")
			item.author = itemObj.optString("author")
			item.alternateURL = itemObj.optString("htmlUrl")
			item.imageURL = itemObj.optString("imageUrl")
			if (itemObj.has("updated")) {
				try {
					item.updated = ISO8601DateParser.parse(itemObj.optString("updated"))
				} catch (_: Exception) {
				}
			}
			item.areaId = area.id
			return item
		}
		return null
	}

	override suspend fun loadInitial(
		area: NotesArea,
		lastUpdated: Date?
	): Either<ErrorResult, ListResult<Note>> {
		val contentLoader = application.loader
		return try {
			val feedURL = area.getFeedURL()
				?: return Either.Left(ErrorResult("Error retrieving Notes", "No endpoint defined."))
			// With no lastUpdated the latest content is requested; otherwise a valid cached copy
			// may be used before the network.
			val feedObj = contentLoader.getJSONContent(
				feedURL,
				if (lastUpdated == null) IOUtils.SOURCE.LATEST_CONTENT else IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT
			)
			val fileUpdated = ISO8601DateParser.parse(feedObj.getString("updated"))
			firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())
			// When the stored stamp equals the feed's updated stamp, the result has a null list
			// and a count of 0, and no items are decoded.
			if (lastUpdated != null && lastUpdated == fileUpdated) {
				return Either.Right(ListResult(null, fileUpdated, 0))
			}
			val items = ArrayList<Note>()
			val itemsArray = feedObj.getJSONArray("items")
			for (i in 0 until itemsArray.length()) {
				val itemObj = itemsArray.getJSONObject(i)
				val note = decodeItem(area, itemObj)
				if (note != null) {
					items.add(note)
				}
			}
			// process any legacy saved notes
			val dao = application.database.savedNoteDao()
			val settings = application.settings
			val editor = settings.edit()
			val savedToMigrate = ArrayList<SavedNote>()
			for (item in items) {
				// For an item whose id is 42, the key is PREFS_SERMON_NOTES_DATA_42.
				val key = String.format("PREFS_SERMON_NOTES_DATA_%1\$s", item.id)
				val note = settings.getString(key, "")
				if (!note.isNullOrBlank()) {
					// found legacy store; let migrate later
					savedToMigrate.add(SavedNote(item.alternateURL!!, note))
					editor.remove(key)
					item.data = note
				} else {
					// The database lookup uses alternateURL as the key, not the feed id.
					val savedNote = dao.loadById(item.alternateURL)
					if (savedNote != null) {
						item.data = savedNote.note
					}
				}
			}
			// The queued key removals are applied only after insertAll returns, so if the insert
			// throws, the old preference entries stay for a later attempt.
			if (savedToMigrate.isNotEmpty()) {
				dao.insertAll(*savedToMigrate.toTypedArray())
				editor.apply()
				AppsUserDataRepository.saveAppData()
			}
			return Either.Right(ListResult(items, fileUpdated, items.size))
		} catch (e: Exception) {
			Either.Left(
				ErrorResult(
					"Error retrieving Notes",
					e.localizedMessage
				)
			)
		}
	}

	override suspend fun loadPage(
		area: NotesArea,
		page: Int
	): Either<ErrorResult, ListResult<Note>> {
		// Always returns a failure, so callers get only what loadInitial returns.
		return Either.Left(
			ErrorResult(
				"Not supported", "This content type does not support pagination."
			)
		)
	}
}
