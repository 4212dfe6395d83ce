/*
 * Reads and writes AppsChatsSingleMessageResponseDTO with Moshi in the shape of a generated
 * adapter. fromJson walks the object once, matching each key against options by index and handing
 * the value to the nested adapter for that field. toJson writes the three fields in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppsChatsSingleMessageResponseDTOJsonAdapter(moshi: Moshi) :
  JsonAdapter<AppsChatsSingleMessageResponseDTO>() {
  /**
   * The index order here fixes the when branches below: 0 is data, 1 is error and 2 is message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableAppsChatsMessageDTOAdapter: JsonAdapter<AppsChatsMessageDTO?> =
    moshi.adapter(AppsChatsMessageDTO::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "error")

  override fun fromJson(reader: JsonReader): AppsChatsSingleMessageResponseDTO {
    var data: AppsChatsMessageDTO? = null
    var errorValue: String? = null
    var message: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A missing key leaves its field null, and a key given twice keeps the last value.
      when (reader.selectName(options)) {
        0 -> data = nullableAppsChatsMessageDTOAdapter.fromJson(reader)
        1 -> errorValue = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppsChatsSingleMessageResponseDTO(
      data = data,
      error = errorValue,
      message = message
    )
  }

  override fun toJson(writer: JsonWriter, `value`: AppsChatsSingleMessageResponseDTO?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields still get a name written. With Moshi's default of not serializing nulls, the
    // writer then drops the name and value together.
    writer.beginObject()
    writer.name("data")
    nullableAppsChatsMessageDTOAdapter.toJson(writer, `value`.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, `value`.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, `value`.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(55) {
    append("GeneratedJsonAdapter(").append("AppsChatsSingleMessageResponseDTO").append(')')
  }
}
