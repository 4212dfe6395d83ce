/*
 * Reads and writes NotificationsResponseSuccessDataDTO as a JSON object whose only recognised key
 * is "message", skipping any other key and its value. Unlike the nullable adapters used for the
 * generic response, this one treats "message" as both required and non-null.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationsResponseSuccessDataDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsResponseSuccessDataDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("NotificationsResponseSuccessDataDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): NotificationsResponseSuccessDataDTO {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for "message" throws a JsonDataException from
            // Util.unexpectedNull right away instead of being stored.
            message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                "message", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsResponseSuccessDataDTO(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotificationsResponseSuccessDataDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
