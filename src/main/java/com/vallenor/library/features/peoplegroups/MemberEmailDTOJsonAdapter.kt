/*
 * Converts MemberEmailDTO to and from a JSON object with a single email_address key, reading the
 * value through Moshi's String adapter. Unknown keys are skipped, and a null or missing address
 * throws instead of producing a DTO.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberEmailDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemberEmailDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email_address")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "address")

  override fun fromJson(reader: JsonReader): MemberEmailDTO {
    var address: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here fails at once; an absent key fails after the loop via
          // missingProperty.
          address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
              "email_address", reader)
        }
      }
    }
    reader.endObject()
    return MemberEmailDTO(
        address = address ?: throw Util.missingProperty("address", "email_address", reader)
    )
  }

  /**
   * Accepts only non-null values; wrap with nullSafe to write null.
   */
  override fun toJson(writer: JsonWriter, value_: MemberEmailDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email_address")
    stringAdapter.toJson(writer, value_.address)
    writer.endObject()
  }

  /**
   * 36 is the exact length: 21 for the prefix, 14 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MemberEmailDTO").append(')')
  }
}
