/*
 * Tests three checks that file content handlers run against their settings: the extension filter,
 * the size bounds in kilobytes and the handling of an existing file at the target path. A failing
 * check throws a FileFilterException whose code names the reason and which carries details such as
 * the file name or size.
 */
package com.sybetia.collector.content.file;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.DuplicateMode;
import com.sybetia.collector.FilterMode;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.content.ContentSource;
import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.file.image.ImageFileAdapterSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileContentHandlerTest {

	/**
	 * Stubs the abstract methods so the checks of the base class can be called directly.
	 */
	static class Handler extends AbstractFileContentHandler {
		public boolean canSupportContentType(ContentType contentType) { return false; }
		public ItemCollection process(CollectorContext context, Item item, ContentSource source) { return null; }
	}

	final Handler handler = new Handler();


	@Test
	void extensionFilterIncludesExcludesOrIsDisabled() throws Exception {
		ImageFileAdapterSettings settings = new ImageFileAdapterSettings();
		settings.setExtensionFilter(List.of("jpg", "png"));
		// No mode has been set yet, so the extension list alone rejects nothing.
		handler.checkExtension(settings, "/a/b.txt");

		settings.setExtensionFilterMode(FilterMode.INCLUDE);
		// Matching ignores case, so "JPG" passes the "jpg" entry.
		handler.checkExtension(settings, "/a/b.JPG");
		assertEquals(FileFilterException.EXTENSION_NOT_INCLUDED,
				assertThrows(FileFilterException.class, () -> handler.checkExtension(settings, "/a/b.gif")).getCode());

		settings.setExtensionFilterMode(FilterMode.EXCLUDE);
		handler.checkExtension(settings, "/a/b.gif");
		FileFilterException excluded = assertThrows(FileFilterException.class, () -> handler.checkExtension(settings, "/a/b.png"));
		assertEquals(FileFilterException.EXTENSION_EXCLUDED, excluded.getCode());
		assertEquals("/a/b.png", excluded.getFileName());
	}

	@Test
	void sizeBoundsAreInclusiveAndMinusOneHasNoMaximum(@TempDir Path dir) throws Exception {
		String file = dir.resolve("ten.jpg").toString();
		// 10 * 1024 bytes is exactly 10 KB.
		Files.write(Path.of(file), new byte[10 * 1024]);
		ImageFileAdapterSettings settings = new ImageFileAdapterSettings();
		settings.setMinFileSizeKB(11);
		settings.setMaxFileSizeKB(9);
		// Both bounds would fail, min 11 and max 9, but neither is enabled yet.
		handler.checkFileSize(settings, file);

		settings.setEnableMinFileSizeKB(true);
		FileFilterException small = assertThrows(FileFilterException.class, () -> handler.checkFileSize(settings, file));
		assertEquals(FileFilterException.FILE_TOO_SMALL, small.getCode());
		// The exception reports the file size in whole kilobytes, 10 here.
		assertEquals(10, small.getFileSizeKB());
		settings.setMinFileSizeKB(10);
		// A minimum of 10 passes a 10 KB file, so the lower bound is inclusive.
		handler.checkFileSize(settings, file);

		settings.setEnableMaxFileSizeKB(true);
		// The maximum is still 9, below the 10 KB file.
		assertEquals(FileFilterException.FILE_TOO_LARGE,
				assertThrows(FileFilterException.class, () -> handler.checkFileSize(settings, file)).getCode());
		settings.setMaxFileSizeKB(10);
		handler.checkFileSize(settings, file);
		// A maximum of -1 means no upper bound, so even the call with Integer.MAX_VALUE as third
		// argument passes.
		settings.setMaxFileSizeKB(-1);
		handler.checkFileSize(settings, file, Integer.MAX_VALUE);
	}

	@Test
	void duplicatesAreSkippedOverwrittenOrRenamed(@TempDir Path dir) throws Exception {
		String file = dir.resolve("a.jpg").toString();
		FileSettings settings = new FileSettings();
		assertEquals(file, handler.checkDuplicate(settings, file), "no duplicate yet");

		Files.createFile(Path.of(file));
		// a(1).jpg also exists, so renaming must step past it to a(2).jpg.
		Files.createFile(dir.resolve("a(1).jpg"));
		// The default mode rejects an existing file.
		assertEquals(FileFilterException.DUPLICATE_FILE,
				assertThrows(FileFilterException.class, () -> handler.checkDuplicate(settings, file)).getCode());
		settings.setDuplicatesMode(DuplicateMode.OVERWRITE);
		assertEquals(file, handler.checkDuplicate(settings, file));
		settings.setDuplicatesMode(DuplicateMode.RENAME);
		assertEquals(dir.resolve("a(2).jpg").toString(), handler.checkDuplicate(settings, file));
	}

}
