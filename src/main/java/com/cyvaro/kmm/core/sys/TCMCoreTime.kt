/*
 * Wraps klock clock reads, epoch conversions and pattern-based formatting and parsing; now() is
 * the UTC clock behind currentMillis and nowAs, while localNow carries the device's offset.
 */
package com.cyvaro.kmm.core.sys

import com.soywiz.klock.Date
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.parse

object TCMCoreTime {
  fun currentMillis(): Double {
    return now().unixMillis
  }

  /**
   * The date becomes its midnight UTC moment, so epochTimeToDate turns the result back into the
   * same date.
   */
  fun dateToEpochTime(date: Date): Double {
    return DateTime(date).unixMillis
  }

  fun epochTimeToDate(epocTime: Double): Date {
    return DateTime.fromUnix(epocTime).date
  }

  fun localNow(): DateTimeTz {
    return DateTimeTz.nowLocal()
  }

  fun now(): DateTime {
    return DateTime.now()
  }

  fun nowAs(format: String): String {
    return now().format(DateFormat(format))
  }

  fun offset(): TimezoneOffset {
    return localNow().offset
  }

  fun parse(timestamp: String, format: String): DateTimeTz {
    return DateFormat(format).parse(timestamp)
  }
}
