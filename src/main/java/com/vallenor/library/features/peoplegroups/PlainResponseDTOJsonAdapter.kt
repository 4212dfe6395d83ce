/*
 * Reads and writes PlainResponseDTO as a JSON object whose keys error, result and message all map
 * to nullable strings through one shared string adapter. Reading matches each key against the
 * precompiled options table, so a key's position in that table decides which local it fills.
 * Writing always emits the three names in the same order.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlainResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlainResponseDTO>() {
    /**
     * Order matters: selectName returns the index of the matched name, so the branches 0, 1 and 2
     * in fromJson must stay aligned with this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "result", "message")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "error")

    override fun fromJson(reader: JsonReader): PlainResponseDTO {
        var error: String? = null
        var result: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is absent or holds JSON null leaves its field null, and a repeated key
            // keeps its last value.
            when (reader.selectName(options)) {
                0 -> error = nullableStringAdapter.fromJson(reader)
                1 -> result = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlainResponseDTO(
            error = error,
            result = result,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value: PlainResponseDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.name("result")
        nullableStringAdapter.toJson(writer, value.result)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PlainResponseDTO").append(')')
    }
}
