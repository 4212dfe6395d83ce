/*
 * Reads and writes GetJoinGroupResponseDTO JSON by hand, using Moshi's streaming reader and
 * writer. Keys are matched by index against one Options table. The nested group object is handed
 * to Moshi's GroupDTO adapter. All three string fields share one nullable String adapter.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetJoinGroupResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetJoinGroupResponseDTO>() {
    /**
     * selectName returns a position in this list, so the indices 0 to 3 in fromJson must keep this
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "result", "error",
            "message")

    private val nullableGroupDTOAdapter: JsonAdapter<GroupDTO?> = moshi.adapter(GroupDTO::class.java,
            emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "result")

    override fun fromJson(reader: JsonReader): GetJoinGroupResponseDTO {
        var data: GroupDTO? = null
        var result: String? = null
        var error: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key absent from the JSON leaves its local variable null, so a missing field and an
            // explicit null produce the same DTO.
            when (reader.selectName(options)) {
                0 -> data = nullableGroupDTOAdapter.fromJson(reader)
                1 -> result = nullableStringAdapter.fromJson(reader)
                2 -> error = nullableStringAdapter.fromJson(reader)
                3 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognised key is discarded, name first and then its value, so the loop
                    // can carry on with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetJoinGroupResponseDTO(
                data = data,
                result = result,
                error = error,
                message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetJoinGroupResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four names are written in a fixed order, but whether null values appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("data")
        nullableGroupDTOAdapter.toJson(writer, value_.data)
        writer.name("result")
        nullableStringAdapter.toJson(writer, value_.result)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"GetJoinGroupResponseDTO"})"
    }
}
