/*
 * Formats Date and ZonedDateTime values as display text through Android's date and measure
 * formatters, and gives the epoch seconds that bound a local day. The methods are static and
 * independent; the day-bound ones share localDate, which places an instant in the device's current
 * zone.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.text.format.DateFormat;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.FORMAT_ABBREV_ALL;
import static android.text.format.DateUtils.FORMAT_NO_YEAR;
import static android.text.format.DateUtils.FORMAT_SHOW_DATE;
import static android.text.format.DateUtils.FORMAT_SHOW_TIME;
import static android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static android.text.format.DateUtils.WEEK_IN_MILLIS;
import static android.text.format.DateUtils.formatDateTime;
import static android.text.format.DateUtils.getRelativeDateTimeString;

/**
 * Dates as the user reads them, in the device's zone, locale and 12/24-hour setting.
 */
public class DateUtils {
	/**
	 * Weekday and date with abbreviated names and no time; the DateTime variants add
	 * FORMAT_SHOW_TIME to it.
	 */
	private static final int EVENT_DATE = FORMAT_SHOW_WEEKDAY | FORMAT_SHOW_DATE | FORMAT_ABBREV_ALL;

	private static LocalDate localDate(Date date) {
		// The system zone decides the calendar day, so the same instant can fall on different days
		// on devices in different zones.
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * Epoch second of the local midnight that starts the day of date.
	 */
	public static long getDatePartInSeconds(Date date) {
		// atStartOfDay with a zone takes the first valid time of the day, so a zone that skips
		// midnight still gets a result.
		return localDate(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	/**
	 * Epoch second of the local midnight that starts the day after date.
	 */
	public static long getNextDayPartInSeconds(Date date) {
		// Together with getDatePartInSeconds this bounds one local day; the gap is 86400 seconds,
		// or 3600 more or less on a day when clocks change.
		return localDate(date).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	public static String formatDate(Context context, Date date) {
		return DateFormat.getLongDateFormat(context).format(date);
	}

	public static String formatShortDate(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date);
	}

	public static String formatMediumDate(Context context, Date date) {
		return DateFormat.getMediumDateFormat(context).format(date);
	}

	public static String formatShortTime(Context context, Date date) {
		return DateFormat.getTimeFormat(context).format(date);
	}

	public static String formatShortDateTime(Context context, Date date) {
		return formatShortDate(context, date) + " " + formatShortTime(context, date);
	}

	public static String formatMediumDateTime(Context context, Date date) {
		return formatMediumDate(context, date) + " " + formatShortTime(context, date);
	}

	public static String formatMonthDay(Context context, Date date) {
		return formatDateTime(context, date.getTime(), FORMAT_SHOW_DATE | FORMAT_NO_YEAR);
	}

	public static String formatEventStartShortDate(Context context, Date date) {
		return formatDateTime(context, date.getTime(), EVENT_DATE);
	}

	/**
	 * Gives the same text as formatEventStartShortDate for the same date.
	 */
	public static String formatEventEndShortDate(Context context, Date date) {
		return formatDateTime(context, date.getTime(), EVENT_DATE);
	}

	public static String formatEventStartShortDateTime(Context context, Date date) {
		return formatDateTime(context, date.getTime(), EVENT_DATE | FORMAT_SHOW_TIME);
	}

	public static String formatEventEndShortDateTime(Context context, Date date) {
		return formatDateTime(context, date.getTime(), EVENT_DATE | FORMAT_SHOW_TIME);
	}

	/**
	 * e.g. "5 minutes ago, 10:30 AM"; a week or more back gives the date and time.
	 */
	public static String formatRelativeDateTime(Context context, Date date) {
		return getRelativeDateTimeString(context, date.getTime(), MINUTE_IN_MILLIS, WEEK_IN_MILLIS, 0).toString();
	}

	/**
	 * e.g. "Tomorrow, 10:30 AM".
	 */
	public static String getRelativeZonedDateTimeString(Context context, ZonedDateTime dateTime) {
		// The smallest unit is a day, so times within the same day are not given in hours or
		// minutes; beyond a week the date is shown.
		return getRelativeDateTimeString(context, dateTime.toInstant().toEpochMilli(), DAY_IN_MILLIS, WEEK_IN_MILLIS, 0).toString();
	}

	/**
	 * Time left until dateTime in whole hours, or in minutes under an hour, e.g. "3 hours".
	 */
	public static String formatRelativeDateTimeUntil(Context context, ZonedDateTime dateTime) {
		// A time already past clamps to 0 minutes; toMinutes drops seconds, so 59 min 59 s gives
		// "59 minutes".
		long minutes = Math.max(0, Duration.between(ZonedDateTime.now(), dateTime).toMinutes());
		// Hours are truncated: 179 minutes gives 179 / 60 = 2, "2 hours".
		Measure measure = minutes >= 60 ? new Measure(minutes / 60, MeasureUnit.HOUR) : new Measure(minutes, MeasureUnit.MINUTE);
		// The first locale of the configuration picks the language, and WIDE spells unit names out
		// in full.
		return MeasureFormat.getInstance(context.getResources().getConfiguration().getLocales().get(0), MeasureFormat.FormatWidth.WIDE).format(measure);
	}
}
