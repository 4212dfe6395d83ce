/*
 * Reads and writes AppsChatsMediaUploadResponseDTO as a JSON object with one data key, and hands
 * that value to Moshi's adapter for AppsChatsMediaDTO. The field has no default, so no mask or
 * reflective constructor is needed, and fromJson calls the constructor directly.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppsChatsMediaUploadResponseDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppsChatsMediaUploadResponseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableAppsChatsMediaDTOAdapter: JsonAdapter<AppsChatsMediaDTO?> =
      moshi.adapter(AppsChatsMediaDTO::class.java, emptySet(), "data")

  override fun toString(): String = buildString(53) { append("GeneratedJsonAdapter(").append("AppsChatsMediaUploadResponseDTO").append(')') }

  override fun fromJson(reader: JsonReader): AppsChatsMediaUploadResponseDTO {
    // Stays null when the key is absent or its value is null, and neither case counts as an error.
    var `data`: AppsChatsMediaDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            `data` = nullableAppsChatsMediaDTOAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the data key appears more than once, the last value read is the one kept.
    return AppsChatsMediaUploadResponseDTO(
      `data`
    )
  }

  /**
   * Throws on a null value instead of writing a JSON null. The data name is always written.
   */
  override fun toJson(writer: JsonWriter, value: AppsChatsMediaUploadResponseDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableAppsChatsMediaDTOAdapter.toJson(writer, value.`data`)
    writer.endObject()
  }
}
