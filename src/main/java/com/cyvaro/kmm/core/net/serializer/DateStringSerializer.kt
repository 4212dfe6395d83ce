/*
 * Converts a calendar date to and from text in klock's FORMAT_DATE pattern. Reading takes the
 * parsed moment in UTC and keeps only its date part. Writing formats the date's midnight UTC
 * moment in the same pattern.
 */
package com.cyvaro.kmm.core.net.serializer

import com.soywiz.klock.DateFormat
import com.soywiz.klock.parse
import com.soywiz.klock.wrapped.WDate
import com.soywiz.klock.wrapped.wrapped
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateStringSerializer : KSerializer<WDate> {
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

  override fun deserialize(decoder: Decoder): WDate {
    return DateFormat.FORMAT_DATE
      .parse(decoder.decodeString()).utc.date
      .wrapped
  }

  override fun serialize(encoder: Encoder, value: WDate) {
    // Midnight in UTC is the only time written, so the date part comes back unchanged when the
    // text is read again.
    encoder.encodeString(DateFormat.FORMAT_DATE.format(value.dateTimeDayStart.utc))
  }
}
