/*
 * Maps a JSON object with keys data and error onto AppsChatsGetChatInfoResponseDTO. The chat is
 * delegated to the AppsChatsChatDTO adapter that Moshi supplies, and the error to a nullable
 * String adapter.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppsChatsGetChatInfoResponseDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<AppsChatsGetChatInfoResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error")

    /**
     * Nested chat parsing, including its required-field errors, happens inside this delegate, and
     * any failure there propagates out of this fromJson.
     */
    private val nullableAppsChatsChatDTOAdapter: JsonAdapter<AppsChatsChatDTO?> =
        moshi.adapter(AppsChatsChatDTO::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "error")

    /**
     * Both keys are optional: a missing or null key leaves its field null, so an empty object
     * yields a DTO with data and error both null.
     */
    override fun fromJson(reader: JsonReader): AppsChatsGetChatInfoResponseDTO {
        var data: AppsChatsChatDTO? = null
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableAppsChatsChatDTOAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppsChatsGetChatInfoResponseDTO(
            data = data,
            error = error
        )
    }

    /**
     * Writes data before error every time. Null fields are still passed to their adapters, leaving
     * the writer's null handling to decide the output.
     */
    override fun toJson(writer: JsonWriter, value_: AppsChatsGetChatInfoResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableAppsChatsChatDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AppsChatsGetChatInfoResponseDTO"})"
}
