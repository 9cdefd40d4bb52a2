/*
 * Provides shared helpers for adapters that write article content to disk. resolveFilePath builds
 * a directory under the configured root from the article's group, author or subject, following the
 * primary and secondary name modes. It refuses any directory or file whose canonical path leaves
 * that root, creates the directory and returns the full file path. configureMimeType then checks
 * the file's mime type against the adapter settings and returns the final name to write.
 */
package com.sybetia.collector.nntp.content;

import com.sybetia.util.FileUtil;
import com.sybetia.collector.CollectorException;
import com.sybetia.collector.content.file.FileAdapterSettings;
import com.sybetia.collector.content.file.AbstractFileContentHandler;
import com.sybetia.collector.content.file.FileNameMode;
import com.sybetia.collector.content.file.FileSettings;
import com.sybetia.collector.nntp.NNTPArticle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract class NntpFileContentAdapter
extends AbstractFileContentHandler {

	/**
	 * Returns the name to write the file under, which the duplicate check may change, or null when
	 * the extension has no known mime type or no adapter settings exist for it. Adapter and file
	 * settings are applied only on success.
	 */
	protected String configureMimeType(
			FileSettings settings, String fileName)
	throws CollectorException {

		// The mime type is derived from the file extension alone.
		String ext = FileUtil.getExtension(fileName);
		String mimeType = FileUtil.getMimeType(ext);

		if (mimeType == null) {
			if (logger.isDebugEnabled())
				logger.debug("Could not find FileAdapterSettings for mime type: "
						+ mimeType + " Can not process file.");
			return null;
		}

		FileAdapterSettings adapterSettings =
				settings.getFileAdapterSettingsForMimeType(mimeType);

		if (adapterSettings == null) {
			if (logger.isDebugEnabled())
				logger.debug("Could not find FileAdapterSettings for mime type: "
						+ mimeType + " Can not process file.");
			return null;
		}
		// checkExtension and checkDuplicate are inherited from AbstractFileContentHandler, and the
		// name returned is whatever checkDuplicate gives back.
		checkExtension(adapterSettings, fileName);
		return checkDuplicate(settings, fileName);
	}

	protected String resolveFilePath(
			FileSettings fileSettings, String fileName, NNTPArticle article)
	throws Exception {

		String rootPath = fileSettings.getFileRootPath();

		if (rootPath == null)
			throw new IllegalStateException("Must set root file path in FileSettings");

		// The secondary mode, when set, names the path that the primary mode gave no name for.
		String path = resolveFileName(
				fileSettings.getPrimaryFileNameMode(), article);

		// A null primary mode reaches resolveFileName and throws there; a null secondary mode is
		// simply not tried.
		if (path == null && fileSettings.getSecondaryFileNameMode() != null) {
			path = resolveFileName(
					fileSettings.getSecondaryFileNameMode(), article);
		}

		if (path == null) {
			logger.warn("File naming mode returned no results, using dault path.");
			// When neither mode yields a name, '/' is used as the subdirectory under the root.
			path = "/";
		}

		String baseDir = rootPath;

		rootPath = FileUtil.normalizePath(FileUtil.concatPath(rootPath, path));

		// Example: root /data with a subject of ../etc gives /data/../etc, whose canonical form
		// /etc lies outside /data/ and is rejected.
		if (!isWithinDirectory(baseDir, rootPath))
			throw new IllegalArgumentException("Directory lies outside root file path: " + path);

		FileUtil.createDirectories(rootPath);

		// The attachment name is checked the same way, so a name such as ../x.jpg cannot leave the
		// root either.
		String filePath = FileUtil.normalizePath(FileUtil.concatPath(rootPath, fileName));

		if (!isWithinDirectory(baseDir, filePath))
			throw new IllegalArgumentException("File lies outside root file path: " + fileName);

		if (logger.isDebugEnabled())
			logger.debug("Using final fileName: " + filePath);

		return filePath;
	}

	protected String resolveFileName(
			FileNameMode mode, NNTPArticle article)
	throws Exception {

		// A null mode or any mode other than these five throws IllegalStateException.
		if (mode == FileNameMode.SOURCE_PATH) {

			return article.getGroup().getName();

		} else if (mode == FileNameMode.AUTHOR) {

			return article.getFromAddress();

		} else if (mode == FileNameMode.GROUP_AND_AUTHOR) {

			return FileUtil.concatPath(
					article.getGroup().getName(),
					article.getFromAddress());

		} else if (mode == FileNameMode.SUBJECT) {

			return article.getSubject();

		} else if (mode == FileNameMode.GROUP_AND_SUBJECT) {

			return FileUtil.concatPath(
					article.getGroup().getName(),
					article.getSubject());

		} else {

			throw new IllegalStateException("Unsupported file name mode " + mode);

		}
	}

	private static boolean isWithinDirectory(String baseDir, String path)
	throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The trailing separator stops a sibling that shares the prefix: with base /data, /data2/x
		// fails while /data/x and /data itself pass.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	protected void closeReader(Reader reader)
	throws IOException {
		reader.close();
	}

	protected void drainAndClose(InputStream is)
	throws IOException {
		// Reads the stream byte by byte to its end before closing it.
		int ch = is.read();

		while (ch != -1) {
			ch = is.read();
		}

		is.close();
	}
}
