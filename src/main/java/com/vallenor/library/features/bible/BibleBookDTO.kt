/*
 * Holds one Bible book read from JSON, with each property mapped to its snake_case key; all six
 * fields are non-null, so each key is required.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BibleBookDTO(

        @Json(name = "dam_id") val damId: String,
        @Json(name = "book_id") val id: String,
        @Json(name = "book_name") val name: String,
        @Json(name = "book_order") val order: Int,
        @Json(name = "number_of_chapters") val numberOfChapters: Int,
        @Json(name = "chapters") val chapters: String
)
