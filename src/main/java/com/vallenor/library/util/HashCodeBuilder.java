/*
 * Combines hash codes of values into one int; the order of append calls changes the result.
 */
package com.vallenor.library.util;

public class HashCodeBuilder {
	private final int multiplier;
	private int total;

	public HashCodeBuilder(int initial, int multiplier) {
		this.total = initial;
		this.multiplier = multiplier;
	}

	public HashCodeBuilder append(Object value) {
		// With initial 17, multiplier 37 and a value hashing to 5: 17 * 37 + 5 = 634; null adds 0,
		// and overflow wraps.
		total = total * multiplier + (value == null ? 0 : value.hashCode());
		return this;
	}

	public int toHashCode() {
		return total;
	}
}
