/*
 * Tests NNTPContentService with the four encoding adapters and the image adapter on articles built
 * in memory. Helper encoders produce yEnc, uuencode and base64 bodies that the decoders must turn
 * back into the exact bytes, and article(encoding, ...) sets the fields each adapter reads. The
 * tests cover decoding and statistics, filter and duplicate rejections, renaming on a taken name,
 * and how a file's folder is chosen and kept under the root. The tests change settings and
 * imageSettings before calling process, which reads them through context.
 */
package com.sybetia.collector.nntp.content;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.DuplicateMode;
import com.sybetia.collector.FilterMode;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.ItemEntry;
import com.sybetia.collector.content.ContentAdapter;
import com.sybetia.collector.content.ContentServiceException;
import com.sybetia.collector.content.DefaultContentServiceFactory;
import com.sybetia.collector.content.file.FileCollectorStatistics;
import com.sybetia.collector.content.file.FileFilterException;
import com.sybetia.collector.content.file.FileNameMode;
import com.sybetia.collector.content.file.FileSettings;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.content.file.image.ImageFileAdapterSettings;
import com.sybetia.collector.content.file.image.ImageFileException;
import com.sybetia.collector.nntp.Encoding;
import com.sybetia.collector.nntp.EncodingWrapper;
import com.sybetia.collector.nntp.NNTPArticle;
import com.sybetia.collector.nntp.NNTPCollectorContext;
import com.sybetia.collector.nntp.NNTPCollectorSettings;
import com.sybetia.collector.nntp.file.image.ImageFileAdapter;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NNTPContentServiceTest {

	@TempDir
	Path root;
	NNTPCollectorSettings settings = new NNTPCollectorSettings();
	ImageFileAdapterSettings imageSettings = new ImageFileAdapterSettings();
	NNTPContentService service;
	NNTPCollectorContext context;

	/**
	 * JUnit makes a new instance for each test, so each test gets fresh settings; the image
	 * settings are registered before the service and context are built on them.
	 */
	@BeforeEach
	void setUp() {
		settings.getFileSettings().setFileRootPath(root.toString());
		settings.getFileSettings().addFileAdapterSettings(imageSettings);
		service = new NNTPContentService(new ArrayList<ContentAdapter>(List.of(new YEncContentAdapter(), new UuencodeContentAdapter(),
				new Base64SingleContentAdapter(), new Base64MultipartContentAdapter(), new ImageFileAdapter())));
		context = new NNTPCollectorContext(settings, new DefaultContentServiceFactory(List.of(service)));
	}

	/** A PNG image followed by every byte value, which image readers ignore after the image's end. */
	static byte[] image(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		// Appending every byte value makes each codec carry bytes that need escaping or padding,
		// while the file still reads as a PNG of the given size.
		for (int b = 0; b < 256; b++) out.write(b);
		return out.toByteArray();
	}

	/**
	 * Inverse of YEncDecoder: each byte is shifted by 42 modulo 256, and a result of NUL, LF, CR
	 * or "=" is written as "=" and the result plus 64; byte 214 gives 0 and so "=@", which the
	 * decoder turns back into 64 - 64 - 42 = -42, byte 214.
	 */
	static String yEnc(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			int c = (data[i] + 42) & 0xFF;
			if (c == 0 || c == '\n' || c == '\r' || c == '=') sb.append('=').append((char) ((c + 64) & 0xFF));
			else sb.append((char) c);
			if (i % 100 == 99) sb.append('\n');
		}
		return sb.append("\n=yend size=").append(data.length).append('\n').toString();
	}

	/**
	 * Inverse of UuDecoder: each line starts with 32 plus its byte count, "M" for a full 45 bytes,
	 * and each 3 bytes become 4 characters of 6 bits plus 32, with "`" for a zero value, which the
	 * decoder's mask also reads as 0.
	 */
	static String uuencode(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i += 45) {
			int n = Math.min(45, data.length - i);
			sb.append((char) (32 + n));
			for (int j = 0; j < n; j += 3) {
				// A last group short of 3 bytes is padded with zeros; the decoder uses the line's
				// count to drop them.
				int group = (data[i + j] & 0xFF) << 16 | (j + 1 < n ? data[i + j + 1] & 0xFF : 0) << 8 | (j + 2 < n ? data[i + j + 2] & 0xFF : 0);
				for (int k = 18; k >= 0; k -= 6) sb.append((char) ((group >> k & 0x3F) == 0 ? '`' : 32 + (group >> k & 0x3F)));
			}
			sb.append('\n');
		}
		return sb.append("`\nend\n").toString();
	}

	static String base64(byte[] data) {
		// The MIME encoder breaks lines at 76 characters with LF, as in a posted base64 body.
		return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data) + "\n";
	}

	NNTPArticle article(String subject) {
		NNTPArticle article = new NNTPArticle("alt.binaries.test", 7);
		article.setSubject(subject);
		article.setFrom("Poster <poster@example.com>");
		return article;
	}

	/** An article as ArticleProcessor leaves it for the content service. */
	NNTPArticle article(Encoding encoding, String name, byte[] data) {
		NNTPArticle article = article("pictures");
		String body;
		// Each branch sets only the fields its adapter reads: the begin line for yEnc and
		// uuencode, the transfer encoding and attachment name for single base64, and the boundary
		// for multipart.
		if (encoding == Encoding.YENC) {
			article.setBeginLine("=ybegin line=100 size=" + data.length + " name=" + name);
			body = yEnc(data);
		} else if (encoding == Encoding.UUENCODE) {
			article.setBeginLine("begin 644 " + name);
			// A line after "end" that starts with "begin" must not reach the file; the exact byte
			// check below shows decoding stops at "end".
			body = uuencode(data) + "beginners welcome\n";
		} else if (encoding == Encoding.BASE64_SINGLE) {
			article.setTransferEncoding("base64");
			article.setAttachmentName(name);
			body = base64(data);
		} else {
			article.setBoundary("NEXT_PART");
			// The image part follows a text part, has its name parameter on a folded line and is
			// followed by the closing boundary and an epilogue, none of which may reach the file.
			body = "This is a MIME message.\n--NEXT_PART\nContent-Type: text/plain; charset=us-ascii\n\nA picture for you.\n\n"
					+ "--NEXT_PART\nContent-Type: image/png;\n\tname=\"" + name + "\"\nContent-Transfer-Encoding: base64\n\n"
					+ base64(data) + "--NEXT_PART--\n\nBye.\n";
		}
		article.setContent(new StringReader(body));
		return article;
	}

	ItemCollection process(NNTPArticle article, Encoding encoding) throws Exception {
		return service.process(context, article, new EncodingWrapper(encoding));
	}

	@Test
	void eachEncodingIsDecodedIntoAnImageFileUnderTheRootPath() throws Exception {
		byte[] data = image(30, 20);
		for (Encoding encoding : Encoding.values()) {
			String name = encoding.name().toLowerCase() + " image.png";
			NNTPArticle article = article(encoding, name, data);
			ItemCollection result = process(article, encoding);

			assertEquals(1, result.getEntries().size(), encoding.name());
			ItemEntry entry = result.getEntries().get(0);
			assertFalse(entry.hasException(), encoding.name());
			ImageFile image = (ImageFile) entry.getItem();
			// With the default naming the file goes into a folder named after the article's group,
			// under a name with its space kept.
			File file = root.resolve("alt.binaries.test").resolve(name).toFile();
			assertEquals(file.getPath(), image.getUri());
			assertArrayEquals(data, Files.readAllBytes(file.toPath()), encoding.name());
			assertEquals(30, image.getWidth());
			assertEquals(name, image.getName());
			assertSame(article, image.getItem());
		}
		FileCollectorStatistics statistics = (FileCollectorStatistics) context.getCollectorStatistics();
		// One file per encoding gives 4 files and 4 times the data length in bytes.
		assertEquals(4, statistics.getFileCount());
		assertEquals(4L * data.length, statistics.getBytes());
	}

	@Test
	void rejectedFilesGiveTheirFilterExceptionAndNonImagesAreSkipped() throws Exception {
		byte[] data = image(30, 20);
		imageSettings.setExtensionFilterMode(FilterMode.EXCLUDE);
		imageSettings.setExtensionFilter(List.of("gif"));
		ContentServiceException excluded = assertThrows(ContentServiceException.class,
				() -> process(article(Encoding.YENC, "a.gif", data), Encoding.YENC));
		// A filter rejection is thrown, with the FileFilterException as the cause of the
		// exception's cause.
		assertEquals(FileFilterException.EXTENSION_EXCLUDED, ((FileFilterException) excluded.getCause().getCause()).getCode());

		assertFalse(process(article(Encoding.YENC, "a.png", data), Encoding.YENC).getEntries().get(0).hasException());
		// Writing a.png a second time with the default duplicates mode fails as a duplicate; after
		// switching to OVERWRITE the same write succeeds.
		ContentServiceException duplicate = assertThrows(ContentServiceException.class,
				() -> process(article(Encoding.UUENCODE, "a.png", data), Encoding.UUENCODE));
		assertEquals(FileFilterException.DUPLICATE_FILE, ((FileFilterException) duplicate.getCause().getCause()).getCode());
		settings.getFileSettings().setDuplicatesMode(DuplicateMode.OVERWRITE);
		assertFalse(process(article(Encoding.UUENCODE, "a.png", data), Encoding.UUENCODE).getEntries().get(0).hasException());

		imageSettings.setEnableMinWidth(true);
		// A minimum width of 31 rejects the 30 pixel image; unlike the filters, this comes back as
		// an entry with its exception, and no file is left behind.
		imageSettings.setMinImageSize(new Dimension(31, 0));
		NNTPArticle narrow = article(Encoding.BASE64_SINGLE, "narrow.png", data);
		ItemEntry entry = process(narrow, Encoding.BASE64_SINGLE).getEntries().get(0);
		assertSame(narrow, entry.getItem());
		assertEquals(ImageFileException.WIDTH_TOO_SMALL, entry.getException().getCode());
		assertFalse(root.resolve("alt.binaries.test/narrow.png").toFile().exists(), "the rejected image is removed");

		NNTPArticle garbled = article(Encoding.BASE64_SINGLE, "garbled.png", data);
		// A "*garbled*" line after the first one holds characters outside base64, so decoding
		// fails and process throws.
		garbled.setContent(new StringReader(base64(data).replaceFirst("\n", "\n*garbled*\n")));
		assertThrows(ContentServiceException.class, () -> process(garbled, Encoding.BASE64_SINGLE), "a body that does not decode fails");

		NNTPArticle text = article(Encoding.BASE64_SINGLE, "notes.txt", "just text".getBytes());
		// A file that is not an image gives no entry and leaves no file.
		assertTrue(process(text, Encoding.BASE64_SINGLE).getEntries().isEmpty());
		assertFalse(root.resolve("alt.binaries.test/notes.txt").toFile().exists());
	}

	@Test
	void renameKeepsTheExistingFileAndEachEncodingWritesUnderAFreeName() throws Exception {
		settings.getFileSettings().setDuplicatesMode(DuplicateMode.RENAME);
		// An existing a.png of another size must be left alone while each encoding takes the next
		// free name: a(1).png, a(2).png and so on.
		Path folder = Files.createDirectories(root.resolve("alt.binaries.test"));
		Files.write(folder.resolve("a.png"), image(10, 10));
		byte[] data = image(30, 20);
		int copy = 0;
		for (Encoding encoding : Encoding.values()) {
			ImageFile image = (ImageFile) process(article(encoding, "a.png", data), encoding).getEntries().get(0).getItem();
			Path renamed = folder.resolve("a(" + ++copy + ").png");
			assertEquals(renamed.toString(), image.getUri(), encoding.name());
			assertArrayEquals(data, Files.readAllBytes(renamed), encoding.name());
		}
		assertArrayEquals(image(10, 10), Files.readAllBytes(folder.resolve("a.png")));
	}

	@Test
	void fileNamingModesWithTheSecondaryAsFallbackStayUnderTheRoot() throws Exception {
		YEncContentAdapter adapter = new YEncContentAdapter();
		FileSettings files = settings.getFileSettings();
		NNTPArticle article = article("holiday");
		FileNameMode[] modes = {FileNameMode.SOURCE_PATH, FileNameMode.AUTHOR, FileNameMode.GROUP_AND_AUTHOR,
				FileNameMode.SUBJECT, FileNameMode.GROUP_AND_SUBJECT};
		String[] folders = {"alt.binaries.test", "poster@example.com", "alt.binaries.test/poster@example.com", "holiday",
				"alt.binaries.test/holiday"};
		// AUTHOR is the fallback; each mode's folder is created by resolveFilePath, and the author
		// folder is the address from the From header.
		files.setSecondaryFileNameMode(FileNameMode.AUTHOR);
		for (int i = 0; i < modes.length; i++) {
			files.setPrimaryFileNameMode(modes[i]);
			assertEquals(root.resolve(folders[i]).resolve("a.png").toString(), adapter.resolveFilePath(files, "a.png", article));
			assertTrue(root.resolve(folders[i]).toFile().isDirectory());
		}

		files.setPrimaryFileNameMode(FileNameMode.SUBJECT);
		// A null subject gives no SUBJECT folder, so the secondary AUTHOR mode is used; with no
		// secondary mode the file goes straight into the root.
		NNTPArticle untitled = article(null);
		assertEquals(root.resolve("poster@example.com/a.png").toString(), adapter.resolveFilePath(files, "a.png", untitled));
		files.setSecondaryFileNameMode(null);
		assertEquals(root.resolve("a.png").toString(), adapter.resolveFilePath(files, "a.png", untitled));

		// A subject or a name that would climb out of the root is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> adapter.resolveFilePath(files, "a.png", article("../../outside")));
		assertThrows(IllegalArgumentException.class, () -> adapter.resolveFilePath(files, "../../a.png", article));
	}

}
