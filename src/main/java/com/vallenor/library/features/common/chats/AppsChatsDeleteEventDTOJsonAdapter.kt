/*
 * Converts AppsChatsDeleteEventDTO to and from a JSON object with two required string keys,
 * chat_id and id, sharing one String adapter for both.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsChatsDeleteEventDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsChatsDeleteEventDTO>() {
    /**
     * Index 0 is chat_id and index 1 is id, matching the numbered when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "chatId")

    /**
     * Keys may arrive in any order and unknown ones are skipped. A null value fails at once, while
     * a key absent from the object fails only after endObject, with the error naming both the
     * property and the JSON key.
     */
    override fun fromJson(reader: JsonReader): AppsChatsDeleteEventDTO {
        var chatId: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
                        "chat_id", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppsChatsDeleteEventDTO(
            chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    /**
     * Always writes both keys, chat_id first, and a null value_ throws rather than being written
     * as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AppsChatsDeleteEventDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chat_id")
        stringAdapter.toJson(writer, value_.chatId)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AppsChatsDeleteEventDTO"})"
}
