/*
 * Tests three stores built on an embedded Derby database in a JUnit temporary folder: the cache of
 * the last processed article per group, the rejection log, and the image metadata store. Each test
 * builds its store on a new DerbyEmbeddedDB, calls initialize before any other call, and closes
 * the connection at the end. Articles come from one helper, so only their numbers differ.
 */
package com.sybetia.collector.nntp.db;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.ItemEntry;
import com.sybetia.collector.content.db.DerbyEmbeddedDB;
import com.sybetia.collector.content.file.FileFilterException;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.content.file.image.ImageFileException;
import com.sybetia.collector.nntp.FilterException;
import com.sybetia.collector.nntp.NNTPArticle;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseTest {

	/**
	 * The number is a long so that tests can pass article numbers beyond the int range; the group,
	 * subject, author and date are the same for every article.
	 */
	static NNTPArticle article(long number) {
		NNTPArticle article = new NNTPArticle("alt.binaries.test", number);
		article.setSubject("pictures");
		article.setFrom("Poster <poster@example.com>");
		article.setDate("Sat, 12 Dec 2026 10:00:00 +0000 (UTC)");
		return article;
	}

	@Test
	void articleCacheKeepsTheHighestNumberPerGroup(@TempDir Path dir) throws Exception {
		DBArticleCache cache = new DBArticleCache(new DerbyEmbeddedDB(dir.resolve("db").toString(), true));
		cache.initialize();
		// A group with no processed article yet reads as 0.
		assertEquals(0, cache.getLastProcessed("alt.test"));
		cache.addProcessed("alt.test", 5);
		// Adding 3 after 5 must leave 5 stored, so a lower number never lowers the value;
		// alt.other is kept apart from alt.test.
		cache.addProcessed("alt.test", 3);
		cache.addProcessed("alt.other", 2);
		assertEquals(5, cache.getLastProcessed("alt.test"));
		cache.addProcessed("alt.test", 9);
		assertEquals(9, cache.getLastProcessed("alt.test"));
		assertEquals(2, cache.getLastProcessed("alt.other"));
		cache.getEmbeddedDB().closeConnection();
	}

	/**
	 * Each of the ten rounds uses a new group name, so every round starts with a group that has no
	 * row yet.
	 */
	@Test
	void articleCacheKeepsOneRowWhenThreadsAddANewGroupAtOnce(@TempDir Path dir) throws Exception {
		DBArticleCache cache = new DBArticleCache(new DerbyEmbeddedDB(dir.resolve("db").toString(), true));
		cache.initialize();
		for (int round = 0; round < 10; round++) {
			String group = "alt.test" + round;
			// The barrier holds each of the eight threads until all are waiting, so their
			// addProcessed calls start as close together as possible on a group with no row.
			CyclicBarrier barrier = new CyclicBarrier(8);
			List<Thread> threads = new ArrayList<>();
			for (int i = 1; i <= 8; i++) {
				long number = i;
				threads.add(new Thread(() -> {
					try {
						barrier.await();
						cache.addProcessed(group, number);
					} catch (Exception e) {
						// A failure ends only its own thread; join does not rethrow it.
						throw new RuntimeException(e);
					}
				}));
			}
			threads.forEach(Thread::start);
			for (Thread thread : threads) thread.join();
			// Whatever order the threads ran in, the highest number, 8, must be stored; the group
			// name is the failure message.
			assertEquals(8, cache.getLastProcessed(group), group);
		}
		cache.getEmbeddedDB().closeConnection();
	}

	/**
	 * Builds the version-one layout by hand, a versions row giving version 1 for
	 * DBImageRejectionCache and the old table, so that initialize has to upgrade it.
	 */
	@Test
	void rejectionLogStoresFileImageAndFilterRejectionsAfterUpgradingAVersionOneTable(@TempDir Path dir) throws Exception {
		DerbyEmbeddedDB db = new DerbyEmbeddedDB(dir.resolve("db").toString(), true);
		Connection connection = db.getConnection();
		connection.createStatement().execute("create table versions(className varchar(512), version int)");
		PreparedStatement version = connection.prepareStatement("insert into versions (className, version) values(?, ?)");
		version.setString(1, DBImageRejectionCache.class.getName());
		version.setInt(2, 1);
		version.executeUpdate();
		connection.createStatement().execute("CREATE TABLE image_rejection_results(id int NOT NULL GENERATED ALWAYS AS IDENTITY,"
				+ "downloadDate timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, fileName varchar(1024), groupName varchar(512) NOT NULL,"
				+ "subject varchar(512) NOT NULL, author varchar(512) NOT NULL, width int, height int, size int, resultCode int)");

		DBImageRejectionCache log = new DBImageRejectionCache(db);
		log.initialize();
		// Four entries: a file size rejection, an image size rejection, a filter rejection and one
		// with no exception; the test expects three rows back, so the last is expected not to be
		// stored.
		log.add(new ItemEntry(article(11), new FileFilterException(FileFilterException.FILE_TOO_LARGE, "/r/big.png", 900)));
		log.add(new ItemEntry(article(12), new ImageFileException(ImageFileException.WIDTH_TOO_SMALL, "/r/small.png", 10, 20)));
		// The entry's article number, 3,000,000,013, is above Integer.MAX_VALUE (2,147,483,647),
		// so it checks that the number is read back whole.
		log.add(new ItemEntry(article(3_000_000_013L), new FilterException(FilterException.SUBJECT_EXCLUDED, article(13))));
		log.add(new ItemEntry(article(14)));

		// Rows are expected in the order they were added.
		List<ItemEntry> rows = log.getAll();
		assertEquals(3, rows.size());
		FileFilterException file = (FileFilterException) rows.get(0).getException();
		assertEquals(FileFilterException.FILE_TOO_LARGE, file.getCode());
		assertEquals(900, file.getFileSizeKB());
		assertEquals("/r/big.png", ((ImageFile) rows.get(0).getItem()).getUri());
		ImageFileException image = (ImageFileException) rows.get(1).getException();
		assertEquals(ImageFileException.WIDTH_TOO_SMALL, image.getCode());
		assertEquals(20, image.getHeight());
		// A filter rejection comes back with its article wrapped in an ImageFile.
		NNTPArticle filtered = (NNTPArticle) ((ImageFile) rows.get(2).getItem()).getItem();
		assertEquals(FilterException.SUBJECT_EXCLUDED, rows.get(2).getException().getCode());
		assertEquals(3_000_000_013L, filtered.getArticleNumberLong(), "article numbers past the int range");
		assertEquals("Sat, 12 Dec 2026 10:00:00 +0000 (UTC)", filtered.getDate());

		log.clear();
		assertTrue(log.getAll().isEmpty());
		db.closeConnection();
	}

	/**
	 * The probe differs from the stored image only in letter case, and contains finds it, so
	 * lookups are expected to ignore case.
	 */
	@Test
	void metadataStoreAddsFindsLoadsAndRemovesAnImage(@TempDir Path dir) throws Exception {
		ImageMetadataDatabase store = new ImageMetadataDatabase(new DerbyEmbeddedDB(dir.resolve("db").toString(), true));
		store.initialize();
		ImageFile image = new ImageFile("/Root", "/Root/alt.binaries.test/Sunset.png");
		image.setWidth(640);
		image.setHeight(480);
		image.setColorDepth(24);
		image.setXDensity(72);
		image.getKeywords().add("sea");
		image.getKeywords().add("evening");
		image.setItem(article(3_000_000_021L));
		ImageFile probe = new ImageFile("/root", "/root/alt.binaries.test/sunset.png");
		assertFalse(store.contains(probe));

		store.add(image);
		// Adding the same image twice must not stop a single remove from clearing it.
		store.add(image);
		assertTrue(store.contains(probe));
		ImageFile loaded = (ImageFile) store.update(probe);
		// The loaded URI is expected without the root and in lower case.
		assertEquals("/alt.binaries.test/sunset.png", loaded.getUri());
		assertEquals(640, loaded.getWidth());
		assertEquals(24, loaded.getColorDepth());
		assertEquals(72, loaded.getXDensity());
		// Keywords are expected back in the order they were added.
		assertEquals(List.of("sea", "evening"), loaded.getKeywords());
		assertNotNull(loaded.getLastModified());
		NNTPArticle article = (NNTPArticle) loaded.getItem();
		assertEquals(3_000_000_021L, article.getArticleNumberLong());
		assertEquals("pictures", article.getSubject());

		store.remove(probe);
		assertFalse(store.contains(probe));
		// Once removed, update finds nothing and returns null.
		assertNull(store.update(probe));
		store.getEmbeddedDB().closeConnection();
	}

}
