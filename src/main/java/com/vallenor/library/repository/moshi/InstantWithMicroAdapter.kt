/*
 * Moshi adapter that turns space-separated date-time text into ZonedDateTime or Instant values and
 * back, choosing the conversion by the qualifier on the field. Values marked @Instant use
 * dateTimeFormatter, whose time part is two-digit hours and minutes with optional seconds. Values
 * marked @InstantWithMicro use dateTimeWithMillisFormatter, which uses ISO local time and so also
 * takes fractional seconds. Both need an offset to build a value, and a parse failure is logged
 * and becomes null instead of an exception.
 */
package com.vallenor.library.repository.moshi

import android.util.Log
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatter.ISO_LOCAL_DATE
import java.time.format.DateTimeFormatter.ISO_LOCAL_TIME
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField.HOUR_OF_DAY
import java.time.temporal.ChronoField.MINUTE_OF_HOUR
import java.time.temporal.ChronoField.SECOND_OF_MINUTE

class InstantWithMicroAdapter {
    companion object {
        // DateTimeFormatter is immutable and thread-safe, so these instances can be shared.
        val dateTimeWithMillisFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
                .parseCaseInsensitive()
                .append(ISO_LOCAL_DATE)
                .appendLiteral(' ')
                .append(ISO_LOCAL_TIME)
                .optionalStart()
                .appendOffsetId()
                .toFormatter()

        /**
         * No fraction is allowed, so parsing '10:15:30.5' fails on the leftover text; when
         * formatting, seconds are printed whenever the value has them.
         */
        private val timeFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
                .appendValue(HOUR_OF_DAY, 2)
                .appendLiteral(':')
                .appendValue(MINUTE_OF_HOUR, 2)
                .optionalStart()
                .appendLiteral(':')
                .appendValue(SECOND_OF_MINUTE, 2)
                .toFormatter()
        /**
         * Accepts the date, one space, 'HH:mm' or 'HH:mm:ss', then an optional offset such as
         * +02:00 or Z.
         */
        private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
                .parseCaseInsensitive()
                .append(ISO_LOCAL_DATE)
                .appendLiteral(' ')
                .append(timeFormatter)
                .optionalStart()
                .appendOffsetId()
                .toFormatter()
    }

    @FromJson
    @Instant
    fun ZonedDateTimeFromJson(instantString: String): ZonedDateTime? {
        return try {
            // ZonedDateTime.from needs a zone, so text without an offset throws here and the
            // method returns null.
            dateTimeFormatter.parse(instantString) { accessor -> ZonedDateTime.from(accessor) }
        } catch (e: Exception) {
            Log.e("ZonedDateTimeFromJson", "fromJson() instantString: $instantString")
            e.printStackTrace()
            null
        }
    }

    @ToJson
    fun ZonedDateTimeInstantToJson(@Instant instant: ZonedDateTime): String {
        // Seconds are always written and any fraction is dropped, so 10:15:30.123 comes out as
        // 10:15:30.
        return dateTimeFormatter.format(instant)
    }

    @FromJson
    @InstantWithMicro
    fun ZonedDateTimeWithMicrosFromJson(instantString: String): ZonedDateTime? {
        return try {
            // ISO local time accepts up to nine fraction digits, so microseconds survive parsing.
            dateTimeWithMillisFormatter.parse(instantString) { accessor -> ZonedDateTime.from(accessor) }
        } catch (e: Exception) {
            Log.e("ZonedDateTimeWithMicrosFrom", "fromJson() instantString: $instantString")
            e.printStackTrace()
            null
        }
    }

    @ToJson
    fun ZonedDateTimeWithMicrosInstantToJson(@InstantWithMicro instant: ZonedDateTime): String {
        return dateTimeWithMillisFormatter.format(instant)
    }

    @FromJson
    @InstantWithMicro
    fun instantFromJson(instantString: String): java.time.Instant? {
        return try {
            // Instant.from needs the offset to fix the moment; without one this returns null.
            dateTimeWithMillisFormatter.parse(instantString) { accessor -> java.time.Instant.from(accessor) }
        } catch (e: Exception) {
            Log.e("InstantWithMicroAdapter", "fromJson() instantString: $instantString")
            e.printStackTrace()
            null
        }
    }

    /**
     * Output always ends in Z because the offset is UTC, so it parses back through
     * instantFromJson.
     */
    @ToJson
    fun toJson(@InstantWithMicro instant: java.time.Instant): String {
        // Formatting an Instant needs date fields that an Instant lacks, so it is placed at UTC
        // before formatting.
        return dateTimeWithMillisFormatter.format(instant.atOffset(ZoneOffset.UTC))
    }
}
