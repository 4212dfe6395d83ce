/*
 * Reads and writes NotificationsDevicesRegisterResponseDataDTO as a JSON object with the single
 * key device_id. fromJson scans the object, keeps the device_id string, discards other keys, and
 * then builds the DTO. toJson writes back only that key. device_id is mandatory and must be a
 * non-null string.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NotificationsDevicesRegisterResponseDataDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationsDevicesRegisterResponseDataDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  public override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterResponseDataDTO {
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once through unexpectedNull, which names both the Kotlin
        // property and the JSON key.
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, deviceId is still null, so missingProperty is thrown here after
    // the whole object has been consumed.
    return NotificationsDevicesRegisterResponseDataDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationsDevicesRegisterResponseDataDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(65) {
    append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterResponseDataDTO").append(')')
  }
}
