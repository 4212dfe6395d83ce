package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads any JSON value into a String field: strings and numbers as their text, booleans, objects
 * and arrays as their JSON.
 */
class AsStringAdapter : JsonAdapter<String>() {
    override fun fromJson(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.STRING, JsonReader.Token.NUMBER -> reader.nextString()
            else -> reader.nextSource().use { it.readUtf8() }
        }
    }

    override fun toJson(writer: JsonWriter, value: String?) {
        writer.value(value)
    }

    companion object {
        /** For unqualified String types. */
        val FACTORY = JsonAdapter.Factory { type, annotations, _ ->
            if (type == String::class.java && annotations.isEmpty()) AsStringAdapter() else null
        }
    }
}
