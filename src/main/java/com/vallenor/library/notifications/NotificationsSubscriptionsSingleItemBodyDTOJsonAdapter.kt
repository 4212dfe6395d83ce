/*
 * Reads and writes NotificationsSubscriptionsSingleItemBodyDTO as JSON with Moshi. "data" is
 * required, while "error" and "message" are optional and keep their Kotlin defaults when absent.
 * fromJson records in a bit mask which optional keys appeared. When both appeared, it calls the
 * normal constructor. Otherwise it calls a defaults-aware constructor, found by reflection and
 * cached in a volatile field, so the absent parameters take their declared defaults.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationsSubscriptionsSingleItemBodyDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NotificationsSubscriptionsSingleItemBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val notificationsSubscriptionNewItemDTOAdapter:
      JsonAdapter<NotificationsSubscriptionNewItemDTO> =
      moshi.adapter(NotificationsSubscriptionNewItemDTO::class.java, emptySet(), "data")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "error")

  @Volatile
  private var constructorRef: Constructor<NotificationsSubscriptionsSingleItemBodyDTO>? = null

  override fun fromJson(reader: JsonReader): NotificationsSubscriptionsSingleItemBodyDTO {
    var data: NotificationsSubscriptionNewItemDTO? = null
    var error: String? = null
    var message: String? = null
    // Set bits mark constructor parameters left at their default values.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for data fails here at once, while a missing data key is
          // reported only after the object has ended.
          data = notificationsSubscriptionNewItemDTOAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("data_", "data", reader)
        }
        1 -> {
          error = stringAdapter.fromJson(reader)
          // Clears bit 1 (value 2) for error; the message branch below clears bit 2 (value 4).
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = stringAdapter.fromJson(reader)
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
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were seen. For
    // example, if only error is present the mask stays 0xfffffffd, so the else path runs and
    // message gets its default.
    if (mask0 == 0xfffffff9.toInt()) {
      return NotificationsSubscriptionsSingleItemBodyDTO(
          data = data ?: throw Util.missingProperty("data_", "data", reader),
          error = error,
          message = message
      )
    } else {
      // Looks up the constructor that takes the three fields plus an int mask and the marker type.
      // Caching it spares the reflection lookup on later calls that also lack an optional key.
      @Suppress("UNCHECKED_CAST")
      val localConstructor:
          Constructor<NotificationsSubscriptionsSingleItemBodyDTO> =
          this.constructorRef ?:
              NotificationsSubscriptionsSingleItemBodyDTO::class.java.getDeclaredConstructor(
              NotificationsSubscriptionNewItemDTO::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      return localConstructor.newInstance(
          data ?: throw Util.missingProperty("data_", "data", reader),
          error,
          message,
          mask0,
          null
      )
    }
  }

  override
      fun toJson(writer: JsonWriter, value_: NotificationsSubscriptionsSingleItemBodyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    notificationsSubscriptionNewItemDTOAdapter.toJson(writer, value_.data)
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * Capacity 65 is the 21-character prefix, the 43-character type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("NotificationsSubscriptionsSingleItemBodyDTO")
      append(')') }
}
