package com.vallenor.library.util.room;

import androidx.room.TypeConverter;

import java.time.ZonedDateTime;

/**
 * Stores a ZonedDateTime as its ISO text with offset and zone id; null stays null.
 */
public class ZonedDateTimeConverter {
	@TypeConverter
	public ZonedDateTime toDate(String value) {
		return value == null ? null : ZonedDateTime.parse(value);
	}

	@TypeConverter
	public String toDateString(ZonedDateTime date) {
		return date == null ? null : date.toString();
	}
}
