package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// <quote>
// A SimpleDateFormat is not thread safe for formatting and parsing and most times it's instantiated as
// a static field and many code bases have it 'wrapped' in a concurrency primitive.
//
// Short Answer - you should create a new DateFormat each method call.
// </quote>

class LocalDateAsDateAdapter {
    /**
     * A new SimpleDateFormat is made on each call, per the note above, so no instance is shared
     * across threads.
     */
    @FromJson
    @LocalDateAsDate
    fun fromJson(dateString: String): Date? {
        return try {
            // No zone is given, so the string is read in the device's default time zone.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception) {
            // Unparseable input returns null rather than failing the whole document.
            null
        }
    }

    @ToJson
    fun toJson(@LocalDateAsDate date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date)
    }
}
