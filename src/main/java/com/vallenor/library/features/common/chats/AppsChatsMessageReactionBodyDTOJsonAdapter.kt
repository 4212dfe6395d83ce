/*
 * Reads and writes AppsChatsMessageReactionBodyDTO as a JSON object with the single key "data".
 * The reaction itself is handled by the AppsChatsMessageReactionDTO adapter fetched from Moshi.
 * fromJson requires the key to be present and non-null, and toJson always writes it.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsChatsMessageReactionBodyDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsChatsMessageReactionBodyDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val appsChatsMessageReactionDTOAdapter: JsonAdapter<AppsChatsMessageReactionDTO> =
        moshi.adapter(AppsChatsMessageReactionDTO::class.java, emptySet(), "data")

    override fun toString(): String = buildString(capacity = 53) {
        append("GeneratedJsonAdapter(").append("AppsChatsMessageReactionBodyDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): com.vallenor.library.features.common.chats.AppsChatsMessageReactionBodyDTO {
        // Stays null until the data key is read; if the key never appears, construction below
        // throws a missing-property error.
        var `data_`: AppsChatsMessageReactionDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { 
                reader.skipName()
                reader.skipValue()
                }
                0 -> {
                // An explicit JSON null for data throws at once, and a later duplicate data key
                // overwrites the earlier one.
                `data_` = appsChatsMessageReactionDTOAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
                }
                else -> { 
                }
            }
        }
        reader.endObject()
        return AppsChatsMessageReactionBodyDTO(
            `data_` ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * Null input throws instead of writing JSON null, so nullable values need the nullSafe()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: com.vallenor.library.features.common.chats.AppsChatsMessageReactionBodyDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        appsChatsMessageReactionDTOAdapter.toJson(writer, value_.`data`)

        writer.endObject()
    }

}
