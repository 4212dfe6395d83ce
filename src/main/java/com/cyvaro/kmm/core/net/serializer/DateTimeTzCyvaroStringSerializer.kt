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
 * Parses and formats timestamps in the `YYYY-MM-DD hh:mm:ss.sssZ` form.
 */
object DateTimeTzCyvaroStringSerializer : KSerializer<DateTimeTz> {
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("DateTimeTz", PrimitiveKind.STRING)

  /**
   * Accepts either the basic or the extended pattern of the formatter, with a space rather than
   * 'T' between date and time.
   */
  override fun deserialize(decoder: Decoder): DateTimeTz {
    val text = decoder.decodeString()
    return formatter.parse(text).wrapped
  }

  override fun serialize(encoder: Encoder, value: DateTimeTz) {
    // The formatter writes the extended form, e.g. "1999-12-31 19:00:59.123-05:00".
    encoder.encodeString(formatter.format(value))
  }

  /**
   * Basic and extended forms of a date-time with a space separator and fractional seconds.
   */
  private val formatter = ISO8601.IsoDateTimeFormat(
    "YYYYMMDD hhmmss.sssZ",
    "YYYY-MM-DD hh:mm:ss.sssZ",
  )
}
