/*
 * Converts BibleVerseDTO to and from a JSON object keyed by verse_id and verse_text, using one
 * shared String adapter for both fields. Reading collects each field as it appears, skips unknown
 * keys, and builds the DTO only after the object closes, so field order in the JSON does not
 * matter.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BibleVerseDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BibleVerseDTO>() {
  /**
   * Index order matters: selectName returns 0 for verse_id and 1 for verse_text, which the when
   * branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("verse_id", "verse_text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "verseId")

  override fun fromJson(reader: JsonReader): BibleVerseDTO {
    var verseId: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null in either field throws instead of being stored, and -1 marks any
      // name not in options.
      when (reader.selectName(options)) {
        0 -> verseId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verseId",
            "verse_id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
            "verse_text", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null and raises a missing-property error
    // naming both the Kotlin and JSON names; if a key repeats, the last value wins.
    return BibleVerseDTO(
        verseId = verseId ?: throw Util.missingProperty("verseId", "verse_id", reader),
        text = text ?: throw Util.missingProperty("text", "verse_text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BibleVerseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("verse_id")
    stringAdapter.toJson(writer, value_.verseId)
    writer.name("verse_text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BibleVerseDTO").append(')') }
}
