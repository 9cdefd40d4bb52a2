package com.sybetia.H;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File operations used by the file content handlers.
 */
public class J {

	private static final Pattern COUNTER = Pattern.compile("\\((\\d+)\\)$");

	/**
	 * Returns whether the file exists.
	 */
	public static boolean L(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * Returns the next name to try for a duplicate: "a.jpg" gives "a(1).jpg" and "a(1).jpg" gives
	 * "a(2).jpg".
	 */
	public static String X(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot <= fileName.lastIndexOf(File.separatorChar)) {
			dot = fileName.length();
		}
		String stem = fileName.substring(0, dot);
		int counter = 1;
		Matcher matcher = COUNTER.matcher(stem);
		if (matcher.find()) {
			counter = Integer.parseInt(matcher.group(1)) + 1;
			stem = stem.substring(0, matcher.start());
		}
		return stem + "(" + counter + ")" + fileName.substring(dot);
	}

	/**
	 * Returns the length of the file in bytes, 0 when it does not exist.
	 */
	public static long D(String fileName) {
		return new File(fileName).length();
	}

	/**
	 * Returns a byte count in whole kilobytes.
	 */
	public static int B(long bytes) {
		return (int) (bytes / 1024);
	}

	/**
	 * Deletes the file, returning whether it was deleted.
	 */
	public static boolean W(String fileName) {
		return new File(fileName).delete();
	}

	/**
	 * Returns the folder that holds the file.
	 */
	public static String B(String fileName) {
		return new File(fileName).getParent();
	}

	/**
	 * Creates the folder, resolved against the root path when it is relative; returns whether it
	 * exists afterwards.
	 */
	public static boolean B(String path, String rootPath) {
		File dir = new File(path);
		if (!dir.isAbsolute()) {
			dir = new File(rootPath, path);
		}
		return dir.isDirectory() || dir.mkdirs();
	}

}
