/*
 * Reads and writes PrayerWallNewPostBodyDTO in Moshi's generated adapter pattern. fromJson matches
 * each key by its index in options, stores values in nullable locals and checks the required ones
 * only after the object closes. toJson writes the four keys in the same order. id, name and body
 * must be present and non-null, while type, under the "author" key, may be null or absent.
 */
package com.vallenor.library.features.prayerwall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrayerWallNewPostBodyDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<PrayerWallNewPostBodyDTO>() {
    /**
     * The when branches in fromJson depend on this order: 0 orgId, 1 title, 2 author, 3 body.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orgId", "title", "author",
            "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "type")

    override fun fromJson(reader: JsonReader): PrayerWallNewPostBodyDTO {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var body: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once and names both the property and the key, so
                // {"orgId": null} throws here instead of at the missing-property check.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "orgId", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "title", reader)
                // A null or absent author leaves type null.
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                        "body", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here, after endObject. A key that appears twice
        // keeps its last value.
        if (id == null) {
            throw Util.missingProperty("id", "orgId", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "title", reader)
        }
        if (body == null) {
            throw Util.missingProperty("body", "body", reader)
        }
        return PrayerWallNewPostBodyDTO(
            id = id,
            name = name,
            type = type,
            body = body
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrayerWallNewPostBodyDTO?) {
        // Top-level null is refused, and nullSafe() is the way to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orgId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PrayerWallNewPostBodyDTO").append(')')
    }
}
