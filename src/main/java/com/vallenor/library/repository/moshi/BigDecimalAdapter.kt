package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.math.BigDecimal

/**
 * Reads a number, or a string holding one, without the rounding of a double.
 */
class BigDecimalAdapter {
    @FromJson
    fun fromJson(value: String): BigDecimal {
        return BigDecimal(value)
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: BigDecimal?) {
        writer.value(value)
    }
}
