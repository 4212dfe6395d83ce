/*
 * Reads and writes UpdateGroupRequestDTO as a JSON object with one required data key, handing the
 * nested object to the adapter Moshi provides for UpdateGroupDataDTO. Other keys are skipped while
 * reading, and writing emits only data.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateGroupRequestDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateGroupRequestDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    private val updateGroupDataDTOAdapter: JsonAdapter<UpdateGroupDataDTO> = moshi.adapter<UpdateGroupDataDTO>(UpdateGroupDataDTO::class.java, emptySet<Annotation>(), "data")

    override fun fromJson(reader: JsonReader): UpdateGroupRequestDTO {
        var data: UpdateGroupDataDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for data fails here with unexpectedNull instead of
                    // being stored.
                    data = updateGroupDataDTOAdapter.fromJson(reader)
                    if (data == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no data key was seen, data is still null and missingProperty reports it; if the key
        // appears more than once, the last value wins.
        return UpdateGroupRequestDTO(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UpdateGroupRequestDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        updateGroupDataDTOAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * 43 is the exact length of the appended text.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UpdateGroupRequestDTO").append(')')
    }
}
