/*
 * Maps an Int color to and from hex text, accepting an optional leading '#' when reading and
 * always writing one.
 */
package com.cyvaro.kmm.core.net.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ColorAsStringSerializer : KSerializer<Int> {
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("Color", PrimitiveKind.STRING)

  override fun deserialize(decoder: Decoder): Int {
    val string = decoder.decodeString()
    // Both "#0000ff" and "0000ff" reduce to "0000ff", which parses to 255; text that is not hex
    // throws NumberFormatException.
    val hex = if (string.startsWith('#')) string.substring(1) else string
    return hex.toInt(radix = 16)
  }

  override fun serialize(encoder: Encoder, value: Int) {
    val hex = value.toString(radix = 16)
      .padStart(6, '0')
    encoder.encodeString('#' + hex)
  }
}
