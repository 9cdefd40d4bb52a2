package com.sybetia.net.nntp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads article header lines and the parameters of header values.
 */
public class NNTPHeaderParser {

	/**
	 * Returns the headers by name. A line that starts with white space continues the header above
	 * it.
	 */
	public static Map<String, String> parseHeaders(String text) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		String name = null;
		// Lines may end in CRLF or LF.
		for (String line : text.split("\r?\n")) {
			// The folded line is appended with its leading white space kept, so "a long" and
			// "\tsubject" give "a long\tsubject".
			if (name != null && (line.startsWith(" ") || line.startsWith("\t"))) {
				headers.put(name, headers.get(name) + line);
				continue;
			}
			int colon = line.indexOf(':');
			// Lines with no colon, or with a colon first, are skipped. A repeated header keeps
			// only its last value.
			if (colon > 0) {
				name = line.substring(0, colon).trim();
				headers.put(name, line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	/**
	 * Returns the value of a parameter of a header value, quoted or not, such as the name of
	 * "image/gif; name=\"a.gif\"", or null when it is missing.
	 */
	public static String getParameter(String value, String parameter) {
		// The parameter must follow a ";", so "name" does not match inside "filename" or the first
		// value. Spaces are allowed around "=". A quoted value ends at the next quote, a plain one
		// at ";" or white space.
		Matcher matcher = Pattern.compile(";\\s*" + Pattern.quote(parameter) + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))",
				Pattern.CASE_INSENSITIVE).matcher(value);
		if (!matcher.find()) {
			return null;
		}
		// Group 1 holds a quoted value and group 2 a plain one.
		return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
	}

}
