package com.sybetia.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Returns whether value contains part, ignoring case when asked; a null value contains nothing.
	 */
	public static boolean contains(String value, String part, boolean ignoreCase) {
		if (value == null || part == null) {
			return false;
		}
		if (ignoreCase) {
			return value.toLowerCase().contains(part.toLowerCase());
		}
		return value.contains(part);
	}

	/**
	 * Returns whether value ends with suffix, ignoring case when asked; the extension filter uses
	 * it, so "photo.JPG" matches "jpg".
	 */
	public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
		// A suffix longer than the value gives a negative offset, and regionMatches answers that
		// with false.
		return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
	}

}
