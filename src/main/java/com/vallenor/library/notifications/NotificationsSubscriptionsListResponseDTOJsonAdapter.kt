/*
 * Converts between JSON objects and NotificationsSubscriptionsListResponseDTO with Moshi. fromJson
 * walks the object's keys, sends "data" to a list adapter and sends "error" and "message" to one
 * shared string adapter, then builds the DTO from whatever was read. toJson writes the same three
 * keys in a fixed order. Both delegate adapters are resolved from the Moshi instance once, at
 * construction, and reused on every call.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NotificationsSubscriptionsListResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NotificationsSubscriptionsListResponseDTO>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is data, 1 is error and 2 is
   * message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val listOfNotificationsSubscriptionItemDTOAdapter:
      JsonAdapter<List<NotificationsSubscriptionItemDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      NotificationsSubscriptionItemDTO::class.java), emptySet(), "data")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "error")

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionsListResponseDTO {
    var data: List<NotificationsSubscriptionItemDTO>? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A key that never appears leaves its variable
      // null, and that null goes into the DTO unchanged.
      when (reader.selectName(options)) {
        0 -> data = listOfNotificationsSubscriptionItemDTOAdapter.fromJson(reader)
        1 -> error = stringAdapter.fromJson(reader)
        2 -> message = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsSubscriptionsListResponseDTO(
        data = data,
        error = error,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotificationsSubscriptionsListResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfNotificationsSubscriptionItemDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * Capacity 63 is exactly the 21-character prefix, the 41-character type name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionsListResponseDTO")
      append(')') }
}
