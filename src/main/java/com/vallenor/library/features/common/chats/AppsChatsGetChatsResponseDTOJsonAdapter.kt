/*
 * Converts AppsChatsGetChatsResponseDTO to and from a JSON object keyed "data" and "error".
 * Reading matches each key against a prebuilt options table and hands its value to a child adapter
 * that Moshi supplies at construction, and it discards unknown keys. Writing always emits both
 * keys in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Adapter for Moshi to serialize and deserialize a `AppsChatsGetChatsResponseDTO` object.
 */
class AppsChatsGetChatsResponseDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<AppsChatsGetChatsResponseDTO>() {
    /**
     * The positions here set the indices that selectName returns: 0 for "data" and 1 for "error".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "data",
            "error"
          )

    private val dataAdapter: JsonAdapter<List<AppsChatsChatDTO>?> =
                moshi.adapter(Types.newParameterizedType(List::class.java, AppsChatsChatDTO::class.java),
                emptySet(), "data")

    private val errorAdapter: JsonAdapter<String?> =
                moshi.adapter(String::class.java, emptySet(), "error")








    /**
     * A key absent from the input leaves its local as null, so a missing field and an explicit
     * JSON null give the same result. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): AppsChatsGetChatsResponseDTO {
        var dataValue: List<AppsChatsChatDTO>? = null

        var errorValue: String? = null




        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
                        dataValue = dataAdapter.fromJson(reader)
                    }
            1 -> {
                        errorValue = errorAdapter.fromJson(reader)
                    }
                    -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // selectName leaves an unknown key unread, so its name is skipped first and then its
              // whole value, nested content included.
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        return AppsChatsGetChatsResponseDTO(
                    data = dataValue,
                    error = errorValue)
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsGetChatsResponseDTO?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
                dataAdapter.toJson(writer, value_.data)
        writer.name("error")
                errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("AppsChatsGetChatsResponseDTO").append(')')
  }


}
