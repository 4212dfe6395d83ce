/*
 * Holds one verse as parsed from the verse_id and verse_text JSON fields.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BibleVerseDTO(@Json(name = "verse_id") val verseId: String, @Json(name = "verse_text") val text: String)
