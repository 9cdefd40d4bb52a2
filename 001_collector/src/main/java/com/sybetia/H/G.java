package com.sybetia.H;

/**
 * String tests used by the file filters.
 */
public class G {

	/**
	 * Returns whether value ends with suffix, ignoring case when asked; the extension filter uses
	 * it, so "photo.JPG" matches "jpg".
	 */
	public static boolean A(String value, String suffix, boolean ignoreCase) {
		return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
	}

}
