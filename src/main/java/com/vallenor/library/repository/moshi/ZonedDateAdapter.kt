/*
 * Converts Date fields marked @ZonedDate to and from 'yyyy-MM-dd HH:mm:ssZ' text, with a new
 * SimpleDateFormat per call; unparseable text becomes null.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ZonedDateAdapter {
    @FromJson
    @ZonedDate
    fun fromJson(dateString: String): Date? {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@ZonedDate date: Date): String {
        // The Z pattern writes the default time zone's offset in a form like +0200.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH).format(date)
    }
}
