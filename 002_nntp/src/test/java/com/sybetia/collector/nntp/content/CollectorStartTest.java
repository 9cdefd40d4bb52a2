/*
 * Runs whole collections against a local news server on port 119. The test creates a new group,
 * posts articles in each encoding plus ones that must be rejected or skipped, and writes a
 * settings file in the XMLDecoder form that NNTPCollectorMain.run reads. It then checks the files
 * under the root folder, the rejection and metadata records in the Derby database, and the
 * ShutdownType returned. Later runs reuse the same database to check that only new articles are
 * collected and that a stop condition ends a run.
 */
package com.sybetia.collector.nntp.content;

import static com.sybetia.collector.nntp.content.NNTPContentServiceTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.ItemEntry;
import com.sybetia.collector.ShutdownType;
import com.sybetia.collector.content.db.DerbyEmbeddedDB;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.content.file.image.ImageFileException;
import com.sybetia.collector.nntp.FilterException;
import com.sybetia.collector.nntp.NNTPCollectorMain;
import com.sybetia.collector.nntp.db.DBImageRejectionCache;
import com.sybetia.collector.nntp.db.ImageMetadataDatabase;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.net.nntp.NNTPClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the start against the news server on this machine, which news-server.sh installs and starts.
 */
class CollectorStartTest {

	@TempDir
	Path dir;
	/**
	 * The time in the name gives each run of the test a group with no earlier articles.
	 */
	final String group = "test.collector.run" + System.currentTimeMillis();

	void post(String subject, String headers, String body) throws Exception {
		NNTPClient client = new NNTPClient();
		client.connect("localhost", 119);
		client.sendCommand("MODE READER");
		Writer writer = client.postArticle();
		// headers ends with a newline when not empty, and the further newline separates the
		// headers from the body.
		writer.write("From: Poster <poster@example.com>\nNewsgroups: " + group + "\nSubject: " + subject
				+ "\nDate: Sat, 12 Dec 2026 10:00:00 +0000\n" + headers + "\n" + body);
		writer.close();
		// The post must be accepted; the reply text explains a failure.
		assertTrue(client.completePendingCommand(), client.getReplyString());
		client.disconnect();
	}

	void postYEnc(String subject, String name, byte[] data) throws Exception {
		post(subject, "", "=ybegin line=100 size=" + data.length + " name=" + name + "\n" + yEnc(data));
	}

	void postBase64(String subject, String name, byte[] data) throws Exception {
		post(subject, "Content-Type: image/png; name=\"" + name + "\"\nContent-Transfer-Encoding: base64\n", base64(data));
	}

	/** Writes a settings file for the group; extra goes into the collector settings. */
	String settings(String extra) throws Exception {
		Path file = dir.resolve("settings" + System.nanoTime() + ".xml");
		// The settings object comes before the database object, the order run reads them in:
		// subjects holding "skip" are excluded, files go under root in a folder named by subject,
		// and images narrower than 16 pixels are rejected; extra is added inside the settings
		// object.
		Files.writeString(file, "<java><object class=\"com.sybetia.collector.nntp.NNTPCollectorSettings\">"
				+ "<void property=\"hostName\"><string>localhost</string></void>"
				+ "<void property=\"maxConnectionPoolSize\"><int>2</int></void>"
				+ "<void method=\"addGroup\"><object class=\"com.sybetia.net.nntp.NNTPGroup\"><string>" + group + "</string></object></void>"
				+ "<void property=\"subjectFilterMode\"><object class=\"com.sybetia.collector.FilterMode\" field=\"EXCLUDE\"/></void>"
				+ "<void property=\"subjectFilter\"><void method=\"add\"><string>skip</string></void></void>"
				+ "<void property=\"fileSettings\"><void property=\"fileRootPath\"><string>" + dir.resolve("root") + "</string></void>"
				+ "<void property=\"primaryFileNameMode\"><object class=\"com.sybetia.collector.content.file.FileNameMode\" field=\"SUBJECT\"/></void>"
				+ "<void method=\"addFileAdapterSettings\"><object class=\"com.sybetia.collector.content.file.image.ImageFileAdapterSettings\">"
				+ "<void property=\"enableMinWidth\"><boolean>true</boolean></void>"
				+ "<void property=\"minImageSize\"><object class=\"java.awt.Dimension\"><int>16</int><int>0</int></object></void>"
				+ "</object></void></void>" + extra + "</object>"
				+ "<object class=\"com.sybetia.collector.content.db.DerbyEmbeddedDB\"><void property=\"dbName\"><string>" + dir.resolve("db")
				+ "</string></void></object></java>");
		return file.toString();
	}

	String completion(String file, String enabled) {
		// The task touches a file in the temporary folder, so its existence shows the task ran;
		// enabled adds further properties to the completion tasks.
		return "<void property=\"completionTasks\"><void property=\"executeCommand\"><string>touch " + dir.resolve(file)
				+ "</string></void>" + enabled + "</void>";
	}

	Set<String> files() throws Exception {
		try (var walk = Files.walk(dir.resolve("root"))) {
			return walk.filter(Files::isRegularFile).map(p -> dir.resolve("root").relativize(p).toString()).collect(Collectors.toSet());
		}
	}

	@Test
	void theStartDownloadsWhatWasPostedAndLogsWhatItRejected() throws Exception {
		// The group is created with the server's control command run as the news user, and the
		// test needs that to succeed.
		Process newgroup = new ProcessBuilder("su", "news", "-s", "/bin/sh", "-c", "/usr/lib/news/bin/ctlinnd newgroup " + group + " y")
				.inheritIO().start();
		assertEquals(0, newgroup.waitFor());
		byte[] image = image(24, 16);
		// Of the posts, the first is excluded by subject, the second is 8 pixels wide and so too
		// narrow, the text attachment and the plain article give no image, and the four encoded 24
		// pixel images are kept.
		postYEnc("skip this", "skipped.png", image);
		postBase64("narrow", "narrow.png", image(8, 8));
		post("notes", "Content-Type: text/plain; name=\"notes.txt\"\nContent-Transfer-Encoding: base64\n", base64("some notes".getBytes()));
		post("text only", "", "Just words.\n");
		postYEnc("yenc", "yenc.png", image);
		post("uu", "", "begin 644 uu.png\n" + uuencode(image));
		postBase64("single", "single.png", image);
		post("multi", "MIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"PART\"\n",
				"--PART\nContent-Type: text/plain\n\nA picture.\n--PART\nContent-Type: image/png; name=\"multi.png\"\n"
						+ "Content-Transfer-Encoding: base64\n\n" + base64(image) + "--PART--\n");

		String settings = settings(completion("done", ""));
		assertEquals(ShutdownType.POOL_EMPTY, NNTPCollectorMain.run(settings));
		// Each file lies in a folder named by its article's subject.
		assertEquals(Set.of("yenc/yenc.png", "uu/uu.png", "single/single.png", "multi/multi.png"), files());
		assertArrayEquals(image, Files.readAllBytes(dir.resolve("root/uu/uu.png")));
		assertTrue(Files.exists(dir.resolve("done")), "the completion command ran");

		DerbyEmbeddedDB db = new DerbyEmbeddedDB(dir.resolve("db").toString(), false);
		List<ItemEntry> rejections = new DBImageRejectionCache(db).getAll();
		// Only the subject exclusion and the width rejection are logged; the text attachment and
		// the plain article add no other code.
		assertEquals(Set.of(FilterException.SUBJECT_EXCLUDED, ImageFileException.WIDTH_TOO_SMALL),
				rejections.stream().map(entry -> entry.getException().getCode()).collect(Collectors.toSet()));
		ImageMetadataDatabase metadata = new ImageMetadataDatabase(db);
		for (String file : files()) {
			assertTrue(metadata.contains(new ImageFile(dir.resolve("root").toString(), dir.resolve("root").resolve(file).toString())), file);
		}
		db.shutdown();

		// Nothing was posted since the first run, so this run finds no new article and returns
		// null.
		assertNull(NNTPCollectorMain.run(settings), "nothing new for a second run");
		postYEnc("later", "later.png", image);
		// A run after a new post collects only that article.
		assertEquals(ShutdownType.POOL_EMPTY, NNTPCollectorMain.run(settings));
		assertTrue(files().contains("later/later.png"));

		postYEnc("stopped", "stopped.png", image);
		// The file count stop is enabled and the completion task is disabled for an empty pool, so
		// the "stop" file shows that the task ran for the stop.
		String stopAtOnce = "<void property=\"stopConditions\"><void property=\"enableFileMaxCount\"><boolean>true</boolean></void></void>"
				+ completion("stop", "<void property=\"enabledOnPoolEmpty\"><boolean>false</boolean></void>");
		assertEquals(ShutdownType.STOP_CONDITIONS, NNTPCollectorMain.run(settings(stopAtOnce)));
		assertTrue(Files.exists(dir.resolve("stop")), "the completion command ran after the stop");
	}

}
