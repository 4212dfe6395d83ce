/*
 * Converts a registration response JSON object with the keys data, error and message to and from
 * NotificationsDevicesRegisterResponseDTO. fromJson walks the object key by key, matches each name
 * to an index in the options table, and passes the value to a nested adapter that Moshi supplied
 * at construction. toJson writes the same three keys in a fixed order. No key is required: an
 * absent key stays null and unknown keys are dropped.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NotificationsDevicesRegisterResponseDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationsDevicesRegisterResponseDTO>() {
  /**
   * The order of the keys here fixes the index that selectName returns: 0 for data, 1 for error, 2
   * for message, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableNotificationsDevicesRegisterResponseDataDTOAdapter:
      JsonAdapter<NotificationsDevicesRegisterResponseDataDTO?> =
      moshi.adapter(NotificationsDevicesRegisterResponseDataDTO::class.java, emptySet(), "data")

  /**
   * One nullable String adapter serves both error and message; the "error" argument only labels
   * the field in Moshi's error text.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  public override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterResponseDTO {
    // These locals start as null, so a key missing from the JSON leaves that field null in the
    // result, and a repeated key keeps the last value read.
    var data: NotificationsDevicesRegisterResponseDataDTO? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableNotificationsDevicesRegisterResponseDataDTOAdapter.fromJson(reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is also skipped, whatever its shape, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationsDevicesRegisterResponseDTO(
        data = data,
        error = error,
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationsDevicesRegisterResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only a null whole value is refused; null fields are still written as explicit JSON nulls,
    // because the nested adapters are nullable.
    writer.beginObject()
    writer.name("data")
    // data is written even when it is null, so the output always holds all three keys.
    nullableNotificationsDevicesRegisterResponseDataDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * The number passed to buildString only sizes the builder's initial buffer and does not limit
   * the text.
   */
  public override fun toString(): String =
      buildString(61) {
    append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterResponseDTO").append(')')
  }
}
