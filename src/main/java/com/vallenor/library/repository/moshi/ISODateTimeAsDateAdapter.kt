/*
 * Converts JSON text marked ISODateTimeAsDate to and from Date, reading any ISO 8601 offset but
 * writing UTC.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class ISODateTimeAsDateAdapter {
    /**
     * Text without an offset, or not ISO 8601, gives null.
     */
    @FromJson
    @ISODateTimeAsDate
    fun fromJson(dateString: String): Date? {
        return try {
            Date.from(ZonedDateTime.parse(dateString).toInstant())
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@ISODateTimeAsDate date: Date): String {
        // The offset is not kept: "2020-01-05T15:30:00+01:00" read in is written back as
        // "2020-01-05T14:30:00Z".
        return DateTimeFormatter.ISO_INSTANT.format(date.toInstant())
    }
}
