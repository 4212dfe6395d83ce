/*
 * Converts BibleBookDTO to and from JSON by walking the reader and writer directly. The keys in
 * the options table, the indexes in fromJson and the names written in toJson must stay matched in
 * order and spelling. Reading gathers each field into a nullable local and builds the DTO only
 * after the object closes, failing if any key was absent or null. Writing emits all six keys in a
 * fixed order.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class BibleBookDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BibleBookDTO>() {
    /**
     * selectName returns the position of a matched key in this list, so 0 is dam_id and 5 is
     * chapters; reordering the list breaks the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "dam_id",
            "book_id", "book_name", "book_order", "number_of_chapters",
            "chapters")

    /**
     * One String adapter and one Int adapter are shared by all fields of those types.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "damId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "order")

    override fun fromJson(reader: JsonReader): BibleBookDTO {
        var damId: String? = null
        var id: String? = null
        var name: String? = null
        var order: Int? = null
        var numberOfChapters: Int? = null
        var chapters: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. A JSON null throws at once rather than
            // leaving the field unset.
            when (reader.selectName(options)) {
                0 -> damId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("damId", "dam_id", reader)
                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "book_id", reader)
                2 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "book_name", reader)
                3 -> order = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("order", "book_order", reader)
                4 -> numberOfChapters = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numberOfChapters", "number_of_chapters", reader)
                5 -> chapters = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("chapters", "chapters", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"book_order": 3, "extra": 1} sets order and skips extra, then fails here on
        // damId, the first missing property checked.
        return BibleBookDTO(
                damId = damId ?: throw Util.missingProperty("damId", "dam_id", reader),
                id = id ?: throw Util.missingProperty("id", "book_id", reader),
                name = name ?: throw Util.missingProperty("name", "book_name", reader),
                order = order ?: throw Util.missingProperty("order", "book_order", reader),
                numberOfChapters = numberOfChapters ?: throw Util.missingProperty("numberOfChapters", "number_of_chapters",
                        reader),
                chapters = chapters ?: throw Util.missingProperty("chapters", "chapters", reader))
    }

    override fun toJson(writer: JsonWriter, value_: BibleBookDTO?) {
        // A null value is rejected here; callers that need null output wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("dam_id")
        stringAdapter.toJson(writer, value_.damId)
        writer.name("book_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("book_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("book_order")
        intAdapter.toJson(writer, value_.order)
        writer.name("number_of_chapters")
        intAdapter.toJson(writer, value_.numberOfChapters)
        writer.name("chapters")
        stringAdapter.toJson(writer, value_.chapters)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BibleBookDTO)"
    }
}
