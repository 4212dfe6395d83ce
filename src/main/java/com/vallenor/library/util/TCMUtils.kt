/*
 * Converts between klock's wrapped WDate and java.time types through epoch milliseconds from
 * TCMCoreTime. Both LocalDate conversions use UTC, so a day is read and written at UTC midnight
 * regardless of the device's time zone.
 */
package com.vallenor.library.util

import com.soywiz.klock.wrapped.WDate
import com.soywiz.klock.wrapped.wrapped
import com.cyvaro.kmm.core.sys.TCMCoreTime
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

fun WDate.toInstant(): Instant {
	return Instant.ofEpochMilli(TCMCoreTime.dateToEpochTime(value).toLong())
}

fun WDate.toLocalDate(): LocalDate {
	return toInstant().atZone(ZoneId.of("UTC")).toLocalDate()
}

fun Instant.toWDate(): WDate {
	return TCMCoreTime.epochTimeToDate(toEpochMilli().toDouble()).wrapped
}

fun LocalDate.toWDate(): WDate {
	return atStartOfDay(ZoneId.of("UTC")).toWDate()
}

fun ZonedDateTime.toWDate(): WDate {
	return toInstant().toWDate()
}
