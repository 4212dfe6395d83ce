/*
 * Converts between Date and its epoch-millisecond Long so Room can store dates as integers,
 * passing null through unchanged both ways.
 */
package com.vallenor.library.util.room;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateTypeConverter {
	@TypeConverter
	public static Date fromTimestamp(Long value) {
		return value == null ? null : new Date(value);
	}

	@TypeConverter
	public static Long dateToTimestamp(Date date) {
		return date == null ? null : date.getTime();
	}
}
