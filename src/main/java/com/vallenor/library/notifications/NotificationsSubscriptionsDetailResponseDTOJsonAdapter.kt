/*
 * Converts NotificationsSubscriptionsDetailResponseDTO to and from JSON. fromJson reads the data,
 * error and message keys in any order and skips unknown keys. It passes data to the item adapter
 * and both texts to a nullable string adapter. Every field is nullable and has no default, so the
 * constructor is called directly and absent keys become null.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class NotificationsSubscriptionsDetailResponseDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsSubscriptionsDetailResponseDTO>() {
  /**
   * The index order here must match the when branches: 0 for data, 1 for error, 2 for message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableNotificationsSubscriptionItemDTOAdapter:
      JsonAdapter<NotificationsSubscriptionItemDTO?> = moshi.adapter(NotificationsSubscriptionItemDTO::class.java,
      emptySet(), "data")

  /**
   * Both error and message use this adapter; it accepts a JSON null for either one.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "NotificationsSubscriptionsDetailResponseDTO" + ")"

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionsDetailResponseDTO {
    var data: NotificationsSubscriptionItemDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableNotificationsSubscriptionItemDTOAdapter.fromJson(reader)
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
          // Skipping the value as well as the name keeps the reader on the next key, even past
          // nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsSubscriptionsDetailResponseDTO(
        data = data,
        error = error,
        message = message
    )
  }

  /**
   * Writes all three keys in the same order every time; a null DTO throws instead of being written
   * as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: NotificationsSubscriptionsDetailResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableNotificationsSubscriptionItemDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
