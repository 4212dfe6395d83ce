/*
 * Converts NotificationsSubscriptionItemDTO to and from a JSON object with snake_case keys, using
 * Moshi. fromJson reads keys in any order and matches each against options by index. It stores
 * each value in a local and clears a bit in mask0 for each timestamp that was present. It then
 * calls the primary constructor, or, when any timestamp was absent, the reflective defaults
 * constructor cached in constructorRef. toJson writes all eight keys in one fixed order, and both
 * directions share the string and timestamp adapters resolved once from the given Moshi.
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

public class NotificationsSubscriptionItemDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NotificationsSubscriptionItemDTO>() {
  /**
   * The position of each name is the index selectName returns in fromJson, so reordering this list
   * means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "app_id", "channel",
      "device_id", "valid_from", "valid_until", "created_at", "updated_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * One adapter instance serves all four timestamp fields; the Instant qualifier makes Moshi
   * choose the adapter registered for that annotation instead of an unqualified ZonedDateTime
   * adapter.
   */
  private val nullableZonedDateTimeAtInstantAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, setOf(Instant()), "validFrom")

  /**
   * Set on the first fromJson call that needs the defaults constructor and reused after that; two
   * threads may both look it up, and the last assignment is kept.
   */
  @Volatile
  private var constructorRef: Constructor<NotificationsSubscriptionItemDTO>? = null

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionItemDTO {
    // Starts with every bit set; bit n stands for constructor parameter n, and a bit still set
    // tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    var id: String? = null
    var appId: String? = null
    var channel: String? = null
    var deviceId: String? = null
    var validFrom: ZonedDateTime? = null
    var validUntil: ZonedDateTime? = null
    var createdAt: ZonedDateTime? = null
    var updatesAt: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for any of the four required strings fails here at once, while an absent
            // key fails only after the object is read, with missingProperty.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            appId = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("appId", "app_id", reader)
        }
        2 -> {
            channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
                "channel", reader)
        }
        3 -> {
            deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                "device_id", reader)
        }
        4 -> {
            // An explicit JSON null is stored and its bit is still cleared, so null is passed
            // through instead of falling back to the parameter's default.
            validFrom = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)

            // Clears bit 4, the fifth constructor parameter; the next three branches clear bits 5,
            // 6 and 7 the same way.
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            validUntil = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)

            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            createdAt = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)

            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            updatesAt = nullableZonedDateTimeAtInstantAdapter.fromJson(reader)

            mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff0f is -1 with bits 4 to 7 cleared, so this holds only when all four timestamp keys
    // appeared; for example, input with valid_from as the only timestamp leaves mask0 at
    // 0xffffffef and takes the reflective branch, which gives validUntil, createdAt and updatesAt
    // their defaults.
    if (mask0 == 0xffffff0f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NotificationsSubscriptionItemDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
          channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          validFrom = validFrom,
          validUntil = validUntil,
          createdAt = createdAt,
          updatesAt = updatesAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          NotificationsSubscriptionItemDTO::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          ZonedDateTime::class.java,
          ZonedDateTime::class.java,
          ZonedDateTime::class.java,
          ZonedDateTime::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // The last two arguments are the mask and null for the DefaultConstructorMarker slot; the
      // required strings are checked while the arguments are built, so a missing one raises
      // missingProperty before any reflective call.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          appId ?: throw Util.missingProperty("appId", "app_id", reader),
          channel ?: throw Util.missingProperty("channel", "channel", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          validFrom,
          validUntil,
          createdAt,
          updatesAt,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: NotificationsSubscriptionItemDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the order of options, including timestamps whose value is null; what
    // appears for a null is up to the qualified adapter.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("app_id")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("valid_from")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.validFrom)
    writer.name("valid_until")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.validUntil)
    writer.name("created_at")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    nullableZonedDateTimeAtInstantAdapter.toJson(writer, value_.updatesAt)
    writer.endObject()
  }

  /**
   * Capacity 54 is the exact length: 21 for the prefix, 32 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionItemDTO").append(')') }
}
