/*
 * Converts AppsChatsMessagesListResponseDTO to and from a JSON object with the keys data, error
 * and message. fromJson reads known keys into locals, skips unknown ones and hands the results
 * straight to the constructor. No parameter has a default, so an absent key simply leaves null and
 * no mask is kept. toJson emits all three keys in a fixed order, even when values are null.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppsChatsMessagesListResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppsChatsMessagesListResponseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableListOfAppsChatsMessageDTOAdapter:
      JsonAdapter<List<AppsChatsMessageDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AppsChatsMessageDTO::class.java),
      emptySet(), "data")

  /**
   * One nullable string adapter serves both error and message.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("AppsChatsMessagesListResponseDTO").append(')')
      }

  override fun fromJson(reader: JsonReader): AppsChatsMessagesListResponseDTO {
    var data: List<AppsChatsMessageDTO>? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value of the unknown key, including any nested object or
          // array.
          reader.skipValue()
        }
        // If a key repeats, the last occurrence wins.
        0 -> data = nullableListOfAppsChatsMessageDTOAdapter.fromJson(reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return AppsChatsMessagesListResponseDTO(
      data = data,
      error = error,
      message = message
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppsChatsMessagesListResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("data")
    nullableListOfAppsChatsMessageDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
