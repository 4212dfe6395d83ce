/*
 * Converts Date fields marked @OnlyDate to and from 'yyyy-MM-dd' text, building a new
 * SimpleDateFormat on every call; unparseable text becomes null.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OnlyDateAdapter {
    @FromJson
    @OnlyDate
    fun fromJson(dateString: String): Date? {
        return try {
            // The parsed Date is midnight of that day in the device's default time zone.
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@OnlyDate date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)
    }
}
