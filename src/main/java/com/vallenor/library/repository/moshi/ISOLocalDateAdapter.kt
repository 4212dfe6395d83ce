/*
 * Converts JSON date text to and from LocalDate, with no time or zone.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDate

/**
 * Every LocalDate, written as "2020-01-05"; unreadable text gives null.
 */
class ISOLocalDateAdapter {
    @FromJson
    fun fromJson(dateString: String): LocalDate? {
        return try {
            LocalDate.parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(date: LocalDate): String {
        // toString gives the same ISO form that parse reads, so written dates read back unchanged.
        return date.toString()
    }
}
