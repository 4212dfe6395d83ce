/*
 * Converts NotificationsSubscriptionNewItemDTO to and from JSON with Moshi, following the same
 * steps as the adapter for the full item but with three keys. fromJson collects values into locals
 * and records in mask0 which of the two timestamps appeared. It then calls the primary constructor
 * if both appeared, or otherwise the reflective defaults constructor cached in constructorRef.
 * toJson writes channel, valid_from and valid_until in that order.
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

public class NotificationsSubscriptionNewItemDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NotificationsSubscriptionNewItemDTO>() {
  /**
   * Indices 0 to 2 in this list are the branch numbers of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channel", "valid_from",
      "valid_until")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channel")

  private val nullableZonedDateTimeAtInstantAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, setOf(Instant()), "validFrom")

  @Volatile
  private var constructorRef: Constructor<NotificationsSubscriptionNewItemDTO>? = null

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionNewItemDTO {
    // Bit 1 stands for validFrom and bit 2 for validUntil; bit 0, for channel, is never cleared
    // because channel has no default and is required.
    var mask0 = -1
    var channel: String? = null
    var validFrom: ZonedDateTime? = null
    var validUntil: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for channel fails here at once; a missing channel key fails only after
            // the whole object is read, with missingProperty.
            channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
                "channel", reader)
        }
        1 -> {
            // A JSON null is stored and still clears the bit; since the default is also null, an
            // explicit null and a missing key give the same field value.
            validFrom = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)

            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            validUntil = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)

            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared; for example, input with only a channel key
    // leaves mask0 at -1 and goes to the reflective branch, where both timestamps take their null
    // default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NotificationsSubscriptionNewItemDTO(
          channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
          validFrom = validFrom,
          validUntil = validUntil
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          NotificationsSubscriptionNewItemDTO::class.java.getDeclaredConstructor(
          String::class.java,
          ZonedDateTime::class.java,
          ZonedDateTime::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // Arguments follow the synthetic constructor's shape: the three fields, the mask, then null
      // for the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          channel ?: throw Util.missingProperty("channel", "channel", reader),
          validFrom,
          validUntil,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: NotificationsSubscriptionNewItemDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("valid_from")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.validFrom)
    writer.name("valid_until")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.validUntil)
    writer.endObject()
  }

  /**
   * Capacity 57 is the exact length: 21 for the prefix, 35 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionNewItemDTO").append(')') }
}
