package com.sybetia.util;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File name and path helpers, and the file operations of the file content handlers.
 */
public class FileUtil {

	/**
	 * Matches a counter in parentheses only at the very end of the stem, such as "(12)" in
	 * "a(12)".
	 */
	private static final Pattern COUNTER = Pattern.compile("\\((\\d+)\\)$");

	/**
	 * Returns the extension of the file name without its dot, or null when it has none.
	 */
	public static String getExtension(String fileName) {
		// Only the last name is searched, so a dot in a folder name does not count. "a.tar.gz"
		// gives "gz" and "a." gives "".
		String name = getFileName(fileName);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? null : name.substring(dot + 1);
	}

	/**
	 * Returns the MIME type for a file extension, such as "image/jpeg" for "JPG", or null when it is
	 * unknown.
	 */
	public static String getMimeType(String extension) {
		if (extension == null) {
			return null;
		}
		// The JDK file name map is keyed by file name, so a dummy name carries the extension.
		// Lower-casing makes "JPG" and "jpg" alike.
		return URLConnection.getFileNameMap().getContentTypeFor("file." + extension.toLowerCase());
	}

	/**
	 * Returns the last name of a path, "c.gif" for "/a/b/c.gif".
	 */
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * Joins a path to a folder; a path that starts with a separator stays under the folder.
	 */
	public static String concatPath(String folder, String path) {
		return new File(folder, path).getPath();
	}

	/**
	 * Removes the "." and "name/.." parts of a path.
	 */
	public static String normalizePath(String path) {
		return Paths.get(path).normalize().toString();
	}

	public static void createDirectories(String path) throws IOException {
		Files.createDirectories(Paths.get(path));
	}

	/**
	 * Returns whether the file exists.
	 */
	public static boolean exists(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * Returns the next name to try for a duplicate: "a.jpg" gives "a(1).jpg" and "a(1).jpg" gives
	 * "a(2).jpg".
	 */
	public static String getNextFileName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot at or before the last separator belongs to a folder, so "/a.b/c" gives
		// "/a.b/c(1)".
		if (dot <= fileName.lastIndexOf(File.separatorChar)) {
			dot = fileName.length();
		}
		String stem = fileName.substring(0, dot);
		int counter = 1;
		Matcher matcher = COUNTER.matcher(stem);
		if (matcher.find()) {
			// "(9)" becomes "(10)". A counter too large for an int throws NumberFormatException.
			counter = Integer.parseInt(matcher.group(1)) + 1;
			stem = stem.substring(0, matcher.start());
		}
		return stem + "(" + counter + ")" + fileName.substring(dot);
	}

	/**
	 * Returns the length of the file in bytes, 0 when it does not exist.
	 */
	public static long getFileSize(String fileName) {
		return new File(fileName).length();
	}

	/**
	 * Returns a byte count in whole kilobytes.
	 */
	public static int toKilobytes(long bytes) {
		// Truncates, so 2047 bytes gives 1.
		return (int) (bytes / 1024);
	}

	/**
	 * Deletes the file, returning whether it was deleted.
	 */
	public static boolean delete(String fileName) {
		return new File(fileName).delete();
	}

	/**
	 * Returns the folder that holds the file.
	 */
	public static String getParent(String fileName) {
		return new File(fileName).getParent();
	}

	/**
	 * Creates the folder, resolved against the root path when it is relative; returns whether it
	 * exists afterwards.
	 */
	public static boolean mkdirs(String path, String rootPath) {
		File dir = new File(path);
		if (!dir.isAbsolute()) {
			// A relative folder is resolved against rootPath, not the working directory.
			dir = new File(rootPath, path);
		}
		// mkdirs returns false for a folder that already exists, so isDirectory is checked first.
		return dir.isDirectory() || dir.mkdirs();
	}

}
