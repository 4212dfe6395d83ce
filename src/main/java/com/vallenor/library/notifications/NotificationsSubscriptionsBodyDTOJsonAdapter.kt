/*
 * Converts NotificationsSubscriptionsBodyDTO to and from JSON with Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed option list, hands values to a string adapter
 * or an Instant-qualified date adapter, and marks in a bit mask which defaulted fields appeared.
 * If both date keys were present it calls the constructor directly. Otherwise it calls Kotlin's
 * synthetic defaults constructor through a cached reflective handle, so absent fields take their
 * defaults.
 */
package com.vallenor.library.notifications

import com.vallenor.library.repository.moshi.Instant
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

internal class NotificationsSubscriptionsBodyDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationsSubscriptionsBodyDTO>() {
  /**
   * The key order here sets the indexes that selectName returns: 0 for device_id, 1 for channel, 2
   * for valid_from and 3 for valid_until, so the when branches must follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_id", "channel",
      "valid_from", "valid_until")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val nullableZonedDateTimeAtInstantAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, setOf(Instant()), "validFrom")

  /**
   * The handle is looked up on the first reflective build and reused after that; Volatile makes it
   * visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<NotificationsSubscriptionsBodyDTO>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "NotificationsSubscriptionsBodyDTO" + ")"

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionsBodyDTO {
    var deviceId: String? = null
    var channel: String? = null
    var validFrom: ZonedDateTime? = null
    var validUntil: ZonedDateTime? = null
    // Every bit starts set, and a set bit tells the synthetic constructor to use that parameter's
    // default; reading valid_from or valid_until clears bit 2 or bit 3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here, while a key that never appears is reported later as
          // a missing property.
          deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
              "device_id", reader)
        }
        1 -> {
          channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
              "channel", reader)
        }
        2 -> {
          validFrom = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          validUntil = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared, so this branch needs both date keys; with only
    // valid_from present the mask is 0xfffffffb and the reflective branch runs.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NotificationsSubscriptionsBodyDTO(
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
          validFrom = validFrom,
          validUntil = validUntil
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NotificationsSubscriptionsBodyDTO> =
          this.constructorRef ?:
              NotificationsSubscriptionsBodyDTO::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the synthetic signature: the four fields, the mask, then a null
      // marker; while bit 3 is still set, validUntil takes its default.
      return localConstructor.newInstance(
          deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          channel ?: throw Util.missingProperty("channel", "channel", reader),
          validFrom,
          validUntil,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all four keys in a fixed order; a null DTO throws instead of being written as JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: NotificationsSubscriptionsBodyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("valid_from")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.validFrom)
    writer.name("valid_until")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.validUntil)
    writer.endObject()
  }
}
