/*
 * Emptiness checks that accept null; a string of only whitespace counts as non-empty.
 */
package com.j256.twofactorauth;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNullOrEmpty(final String inputString) {
		return inputString == null || inputString.isEmpty();
	}

	public static boolean isNotNullOrEmpty(final String inputString) {
		// Exact negation, so null yields false.
		return !StringUtils.isNullOrEmpty(inputString);
	}
}
