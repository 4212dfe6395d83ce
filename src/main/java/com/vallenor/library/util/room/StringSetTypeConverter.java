/*
 * Lets Room store a Set of strings as a single JSON text column through Gson and rebuild the set
 * when reading it back, with null mapping to null in both directions.
 */
package com.vallenor.library.util.room;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

public class StringSetTypeConverter {
	@TypeConverter
	public String fromStringSet(Set<String> value) {
		if (value == null) {
			return null;
		}

		Gson gson = new Gson();
		Type type = new TypeToken<Set<String>>() {
		}.getType();
		return gson.toJson(value, type);
	}

	@TypeConverter
	public Set<String> toStringSet(String value) {
		if (value == null) {
			return null;
		}

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic Set<String> type at runtime, so Gson
		// knows what element type to build.
		Type type = new TypeToken<Set<String>>() {
		}.getType();
		return gson.fromJson(value, type);
	}
}
