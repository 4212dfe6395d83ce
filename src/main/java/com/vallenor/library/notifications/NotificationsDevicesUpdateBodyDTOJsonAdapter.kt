/*
 * Converts NotificationsDevicesUpdateBodyDTO to and from a JSON object whose keys device_token,
 * platform and version are all non-null strings. fromJson tracks the defaulted keys in a bit mask,
 * clearing bit 1 when it reads platform and bit 2 when it reads version. If both were read, it
 * calls the primary constructor; otherwise it calls Kotlin's defaults constructor by reflection,
 * so the data class fills in the missing values. device_token has no default and is always
 * required.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class NotificationsDevicesUpdateBodyDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationsDevicesUpdateBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_token", "platform",
      "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  /**
   * This field is volatile so that a constructor looked up on one thread is seen by other threads;
   * a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<NotificationsDevicesUpdateBodyDTO>? = null

  public override fun fromJson(reader: JsonReader): NotificationsDevicesUpdateBodyDTO {
    var deviceId: String? = null
    var platform: String? = null
    var version: String? = null
    // -1 has every bit set, and a set bit tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_token", reader)
        1 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -7 is -1 with bits 1 and 2 cleared, meaning both platform and version were read, so no
    // default is needed and the casts cannot fail.
    if (mask0 == -7) {
      return NotificationsDevicesUpdateBodyDTO(
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
          platform = platform as String,
          version = version as String
      )
    } else {
      val localConstructor: Constructor<NotificationsDevicesUpdateBodyDTO> = this.constructorRef
          ?: NotificationsDevicesUpdateBodyDTO::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Missing fields are passed as null together with the mask, and the trailing null fills the
      // marker parameter. For example, mask -3 means platform was read but version was absent, so
      // version comes from DeviceUtil.
      val result: NotificationsDevicesUpdateBodyDTO = localConstructor.newInstance(
          deviceId 
              ?: throw Util.missingProperty("deviceId", "device_token", reader),
          platform,
          version,
          mask0,
          null
      )
      return result
    }
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationsDevicesUpdateBodyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_token")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(55) {
    append("GeneratedJsonAdapter(").append("NotificationsDevicesUpdateBodyDTO").append(')')
  }
}
