/*
 * Reads and writes a zoned timestamp as one string through klock's ISO8601 complete date-time
 * format with fractional seconds, unlike the space-separated form used by
 * DateTimeTzCyvaroStringSerializer.
 */
package com.cyvaro.kmm.core.net.serializer

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.ISO8601
import com.soywiz.klock.parse
import com.soywiz.klock.wrapped.wrapped
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Support for strings like:
 * 1999-12-31T19:00:59.123-05:00
 * 1999-12-31T19:00:00.000-05:00
 * 0000-01-01T00:00:00.000Z
 */
object DateTimeTzISO8601StringSerializer : KSerializer<DateTimeTz> {
  /**
   * Both DateTimeTz serializers here name their descriptor "DateTimeTz" and encode it as a plain
   * string primitive.
   */
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("DateTimeTz", PrimitiveKind.STRING)

  override fun deserialize(decoder: Decoder): DateTimeTz {
    val text = decoder.decodeString()
    // Text that does not match the format makes parse fail rather than return a value.
    return ISO8601.DATETIME_UTC_COMPLETE_FRACTION.parse(text).wrapped
  }

  override fun serialize(encoder: Encoder, value: DateTimeTz) {
    encoder.encodeString(ISO8601.DATETIME_UTC_COMPLETE_FRACTION.format(value))
  }
}
