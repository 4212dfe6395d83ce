/*
 * Converts chat typing events to and from JSON with Moshi, mapping the JSON keys chat_id, user_id,
 * timestamp and startedTyping onto the DTO's properties. fromJson accepts the keys in any order
 * through the options table. It hands each value to a String, Boolean or
 * InstantWithMicro-qualified ZonedDateTime adapter, then builds the DTO once the object closes.
 * toJson writes all four keys in a fixed order using the same adapters.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class AppsChatsTypingEventDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsChatsTypingEventDTO>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "user_id",
            "timestamp", "startedTyping")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "chatId")

    /**
     * The InstantWithMicro qualifier makes Moshi look up the adapter registered for that
     * annotation instead of a plain ZonedDateTime adapter.
     */
    private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
            moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "typing")

    override fun fromJson(reader: JsonReader): AppsChatsTypingEventDTO {
        var chatId: String? = null
        var peopleUserId: String? = null
        var timestamp: ZonedDateTime? = null
        var typing: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
                        "chat_id", reader)
                1 -> peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId",
                        "user_id", reader)
                // Unlike the other fields, timestamp may be an explicit JSON null or absent
                // altogether; either way the DTO gets null.
                2 -> timestamp = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                3 -> typing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typing",
                        "startedTyping", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared raises missingProperty here, while an explicit null
        // was already rejected by unexpectedNull inside the loop; if a key repeats, its last value
        // wins.
        return AppsChatsTypingEventDTO(
                chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id",
                        reader),
                timestamp = timestamp,
                typing = typing ?: throw Util.missingProperty("typing", "startedTyping", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AppsChatsTypingEventDTO?) {
        // Null input is rejected here, so callers that need to write null must wrap the adapter
        // with nullSafe, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chat_id")
        stringAdapter.toJson(writer, value.chatId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.peopleUserId)
        writer.name("timestamp")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value.timestamp)
        writer.name("startedTyping")
        booleanAdapter.toJson(writer, value.typing)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AppsChatsTypingEventDTO").append(')')
    }
}
