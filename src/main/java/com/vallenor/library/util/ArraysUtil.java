package com.vallenor.library.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("Convert2Lambda")
public class ArraysUtil {
	
	private static final String TAG = "ArraysUtil";
	private static final boolean DEBUG = false;
	
	/**
	 * Returns a new array of the same runtime component type holding, in order, the elements the
	 * filter accepts; an empty input gives an empty array, and null is returned only if the copy
	 * throws.
	 */
	public static <T> T[] filter(T[] unfiltered, ArrayFilter filter) {
		List<T> filteredList = new ArrayList<>();
		for (T e : unfiltered) {
			if(filter.check(e)){
				filteredList.add(e);
			}
		}
		try {
			// Keep the component type of the input array
			return filteredList.toArray(Arrays.copyOf(unfiltered, 0));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public interface ArrayFilter<T> {
		/**
		 * <p>
		 * Tells if given object passes the filter
		 *
		 * @param o object to test
		 * @return true if object passed the filter
		 */
		boolean check(T o);
	}
	
}
