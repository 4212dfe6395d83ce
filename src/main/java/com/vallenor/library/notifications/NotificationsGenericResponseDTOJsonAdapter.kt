/*
 * Converts NotificationsGenericResponseDTO to and from a JSON object with the keys "data", "error"
 * and "message". Reading collects whichever of those keys appear, in any order, into nullable
 * locals and then builds the DTO. Writing emits the three keys in that fixed order, and a null
 * field becomes JSON null or is dropped depending on the writer's serializeNulls setting. "data"
 * goes through the Moshi adapter for NotificationsResponseSuccessDataDTO, while "error" and
 * "message" share one nullable String adapter.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationsGenericResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsGenericResponseDTO>() {
  /**
   * selectName returns the position of the matched name in this list, so the branches 0, 1 and 2
   * in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableNotificationsResponseSuccessDataDTOAdapter:
      JsonAdapter<NotificationsResponseSuccessDataDTO?> =
      moshi.adapter(NotificationsResponseSuccessDataDTO::class.java, emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("NotificationsGenericResponseDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): NotificationsGenericResponseDTO {
    var data: NotificationsResponseSuccessDataDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    // A repeated key keeps its last value and an absent key stays null, so {} yields a DTO with
    // all three fields null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            data = nullableNotificationsResponseSuccessDataDTOAdapter.fromJson(reader)
        }
        1 -> {
            error = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
            message = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsGenericResponseDTO(
        data = data,
        error = error,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotificationsGenericResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableNotificationsResponseSuccessDataDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
