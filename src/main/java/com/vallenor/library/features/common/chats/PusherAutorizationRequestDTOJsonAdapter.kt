/*
 * Converts PusherAutorizationRequestDTO to and from a JSON object keyed channel_name and
 * socket_id, using one String adapter for both values. Reading accepts the keys in any order and
 * skips unknown ones. It fails if either value is null or absent. Writing always emits both keys
 * in a fixed order and rejects a null DTO.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PusherAutorizationRequestDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PusherAutorizationRequestDTO>() {
    /**
     * The order of these names fixes the indexes 0 and 1 that selectName returns in fromJson, so
     * reordering them swaps the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channel_name", "socket_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channel_name")

    override fun fromJson(reader: JsonReader): PusherAutorizationRequestDTO {
        reader.beginObject()
        var channel_name: String? = null
        var socket_id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> channel_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel_name", "channel_name", reader)
                1 -> socket_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("socket_id", "socket_id", reader)
                -1 -> {
                    // An unmatched key has its name and value both skipped, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absence checks run only after endObject, so {"channel_name":"a"} parses fully and
        // then throws missingProperty for socket_id.
        return PusherAutorizationRequestDTO(
                channel_name ?: throw Util.missingProperty("channel_name", "channel_name", reader),
                socket_id ?: throw Util.missingProperty("socket_id", "socket_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PusherAutorizationRequestDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_name")
        stringAdapter.toJson(writer, value_.channel_name)
        writer.name("socket_id")
        stringAdapter.toJson(writer, value_.socket_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("PusherAutorizationRequestDTO").append(')')
    }
}
