/*
 * Converts ErrorResult to and from JSON for Moshi, passing each string to an adapter taken from
 * the Moshi instance. fromJson requires a non-null cause and tracks in a bitmask whether message
 * appeared, and that mask picks which constructor builds the result. The reflective defaults
 * constructor is looked up once and kept in a shared field. toJson writes both properties in a
 * fixed order.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ErrorResult], in the form of a generated adapter.
 */
class ErrorResultJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResult>() {
    /**
     * Index order here matches the when branches in fromJson: 0 is cause, 1 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cause", "message")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cause")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<ErrorResult>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ErrorResult").append(')')
    }

    override fun fromJson(reader: JsonReader): ErrorResult {
        var cause: String? = null
        var message: String? = null
        // Each set bit marks a parameter still needing its default; bit 1 is message.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cause = stringAdapter.fromJson(reader)
                    if (cause == null) {
                        throw Util.unexpectedNull("cause", "cause", reader)
                    }
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 records that message was given, even as an explicit null, so
                    // its default is not applied.
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                    Unit
                }
            }
        }
        reader.endObject()
        // -1 with bit 1 cleared is -3, meaning message was present, so the plain constructor needs
        // no defaults.
        if (mask0 == -3) {
            return ErrorResult(
                cause = cause ?: throw Util.missingProperty("cause", "cause", reader),
                message = message
                )
        }
        // Read the volatile field once; concurrent calls at most repeat the lookup.
        val localConstructor = constructorRef
        val constructor = if (localConstructor == null) {
            val constructor: Constructor<ErrorResult>
            kotlin.run {
                // Kotlin's default-arguments constructor takes the mask and a marker after the
                // real parameters; with mask -1, message becomes "Undetermined Error".
                constructor = ErrorResult::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = constructor
            }
            constructor
        } else {
            localConstructor
        }
        return constructor.newInstance(cause ?: throw Util.missingProperty("cause", "cause", reader), message, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cause")
        stringAdapter.toJson(writer, value_.cause)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
