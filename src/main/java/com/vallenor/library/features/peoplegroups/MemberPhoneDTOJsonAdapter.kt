/*
 * Converts MemberPhoneDTO to and from a JSON object with a single phone_number key, reading the
 * value through Moshi's String adapter. Unknown keys are skipped, and a null or missing number
 * throws rather than yielding a DTO.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberPhoneDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemberPhoneDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phone_number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "number")

  override fun fromJson(reader: JsonReader): MemberPhoneDTO {
    var number: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null fails here at once; an absent key fails after endObject via
          // missingProperty.
          number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "phone_number",
              reader)
        }
      }
    }
    reader.endObject()
    return MemberPhoneDTO(
        number = number ?: throw Util.missingProperty("number", "phone_number", reader)
    )
  }

  /**
   * Accepts only non-null values; wrap with nullSafe to write null.
   */
  override fun toJson(writer: JsonWriter, value_: MemberPhoneDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phone_number")
    stringAdapter.toJson(writer, value_.number)
    writer.endObject()
  }

  /**
   * 36 is the exact length: 21 for the prefix, 14 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MemberPhoneDTO").append(')')
  }
}
