package com.sybetia.util;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File name and path helpers.
 */
public class FileUtil {

	/**
	 * Returns the extension of the file name without its dot, or null when it has none.
	 */
	public static String getExtension(String fileName) {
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

}
