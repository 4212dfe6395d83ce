/*
 * Reads and writes GroupMeetingDTO as a JSON object with the required string keys day, time and
 * frequency, all handled by one shared String adapter. fromJson accepts the keys in any order and
 * skips unknown ones. It fails at once on a JSON null, but on a missing key only after the whole
 * object is read. toJson writes the three keys in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GroupMeetingDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GroupMeetingDTO>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, matching the when branches below, so
     * the order here matters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day", "time", "frequency")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "day")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GroupMeetingDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupMeetingDTO {
        var day: String? = null
        var time: String? = null
        var frequency: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are consumed so the reader lands on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is rejected here rather than stored, because every DTO
                    // field is non-null.
                    day = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day",
                        reader)
                }
                1 -> {
                    time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
                        reader)
                }
                2 -> {
                    frequency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frequency",
                        "frequency", reader)
                }
            }
        }
        reader.endObject()
        // A key that never appeared is still null and fails here; if several are missing, the
        // first in day, time, frequency order is reported.
        return GroupMeetingDTO(
            day = day ?: throw Util.missingProperty("day", "day", reader),
            time = time ?: throw Util.missingProperty("time", "time", reader),
            frequency = frequency ?: throw Util.missingProperty("frequency", "frequency", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GroupMeetingDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day")
        stringAdapter.toJson(writer, value_.day)
        writer.name("time")
        stringAdapter.toJson(writer, value_.time)
        writer.name("frequency")
        stringAdapter.toJson(writer, value_.frequency)
        writer.endObject()
    }
}
