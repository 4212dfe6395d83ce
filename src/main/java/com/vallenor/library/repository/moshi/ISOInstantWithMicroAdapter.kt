package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class ISOInstantWithMicroAdapter {
    /**
     * Fractions of a second of any length up to nanoseconds are kept. Text without an offset, or
     * not ISO 8601, gives null.
     */
    @FromJson
    @ISOInstantWithMicro
    fun fromJson(instantString: String): ZonedDateTime? {
        return try {
            ZonedDateTime.parse(instantString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@ISOInstantWithMicro instant: ZonedDateTime): String {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(instant)
    }
}
