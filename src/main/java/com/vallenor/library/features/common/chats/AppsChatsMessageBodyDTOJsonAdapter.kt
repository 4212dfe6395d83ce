/*
 * Reads and writes AppsChatsMessageBodyDTO as a JSON object whose data key holds the message
 * content, handing that value to Moshi's adapter for AppsChatsMessageContentDTO. data is non-null
 * and has no default, so fromJson fails instead of building an object when the key is absent or
 * its value is null.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsChatsMessageBodyDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppsChatsMessageBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val appsChatsMessageContentDTOAdapter: JsonAdapter<AppsChatsMessageContentDTO> =
      moshi.adapter(AppsChatsMessageContentDTO::class.java, emptySet(), "data")

  override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("AppsChatsMessageBodyDTO").append(')') }

  override fun fromJson(reader: JsonReader): AppsChatsMessageBodyDTO {
    // Nullable only during parsing, so that after the loop a missing key can still be detected.
    var `data`: AppsChatsMessageContentDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails here at once, before any later keys are read, and the
            // error reports both names along with the reader's path.
            `data` = appsChatsMessageContentDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // data can be null here only if the key never appeared, and in that case a missing-property
    // error is thrown instead.
    return AppsChatsMessageBodyDTO(
      `data`
      ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  /**
   * Throws on a null value instead of writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: AppsChatsMessageBodyDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    appsChatsMessageContentDTOAdapter.toJson(writer, value.`data`)
    writer.endObject()
  }
}
