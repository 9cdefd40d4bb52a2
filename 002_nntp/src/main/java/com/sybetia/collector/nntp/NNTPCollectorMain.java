/*
 * Builds one collector run from a settings file and drives it to its end. run decodes the settings
 * and the database, opens the rejection log, the image metadata store and an article cache. Over
 * one pooled connection it then asks the server how far each group reaches, and it keeps a
 * GroupCursor for each group with articles past the last one processed. With cursors in hand it
 * starts the manager, feeds it from a daemon CursorProcessor thread and blocks on a latch until
 * the manager reports FINISHED. It then waits for the collector pool to end, saves a file cache
 * and shuts the database down.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorManagerEventType;
import com.sybetia.collector.CollectorPool;
import com.sybetia.collector.ShutdownType;
import com.sybetia.collector.content.ContentAdapter;
import com.sybetia.collector.content.DefaultContentServiceFactory;
import com.sybetia.collector.content.db.EmbeddedDB;
import com.sybetia.collector.nntp.content.Base64MultipartContentAdapter;
import com.sybetia.collector.nntp.content.Base64SingleContentAdapter;
import com.sybetia.collector.nntp.content.NNTPContentService;
import com.sybetia.collector.nntp.content.UuencodeContentAdapter;
import com.sybetia.collector.nntp.content.YEncContentAdapter;
import com.sybetia.collector.nntp.db.DBArticleCache;
import com.sybetia.collector.nntp.db.DBImageRejectionCache;
import com.sybetia.collector.nntp.db.ImageMetadataDatabase;
import com.sybetia.collector.nntp.file.image.ImageFileAdapter;
import com.sybetia.net.nntp.NNTPConnection;
import com.sybetia.net.nntp.NNTPConnectionPool;
import com.sybetia.net.nntp.NNTPGroup;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.nntp.NewsgroupInfo;
import org.apache.log4j.Logger;

/**
 * Starts the NNTP collector on a settings file, which holds the NNTPCollectorSettings and then the
 * EmbeddedDB, as java.beans.XMLEncoder writes them. It downloads the articles posted to the groups
 * since the last run and ends when the manager finishes.
 */
public class NNTPCollectorMain {
	private static Logger logger = Logger.getLogger(NNTPCollectorMain.class);

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar nntp.jar SETTINGS.xml");
			System.exit(2);
		}
		run(args[0]);
		System.exit(0);
	}

	/**
	 * Runs the collector until the manager reports FINISHED and its completion tasks are done.
	 * @return how the run ended, or null when no group had new articles
	 */
	public static ShutdownType run(String settingsFile) throws Exception {
		// XMLDecoder returns objects in the order they were written, so the settings must come
		// first and the database second; a file in the other order fails on the casts.
		XMLDecoder decoder = new XMLDecoder(new FileInputStream(settingsFile));
		NNTPCollectorSettings settings = (NNTPCollectorSettings) decoder.readObject();
		EmbeddedDB db = (EmbeddedDB) decoder.readObject();
		decoder.close();

		DBImageRejectionCache rejections = new DBImageRejectionCache(db);
		rejections.initialize();
		ImageMetadataDatabase metadata = new ImageMetadataDatabase(db);
		metadata.initialize();
		ArticleCache articleCache;
		FileArticleCache fileCache = null;
		// A null or empty name chooses the cache kept in the database; any other name chooses a
		// FileArticleCache, loaded only when the file already exists and saved at the end of the
		// run.
		String cacheFile = settings.getGroupCacheFile();
		if (cacheFile != null && cacheFile.length() > 0) {
			fileCache = new FileArticleCache();
			if (new File(cacheFile).exists()) {
				fileCache.loadFromFile(cacheFile);
			}
			articleCache = fileCache;
		} else {
			DBArticleCache dbCache = new DBArticleCache(db);
			dbCache.initialize();
			articleCache = dbCache;
		}

		NNTPContentService contentService = new NNTPContentService(new ArrayList<ContentAdapter>(Arrays.asList(
				new YEncContentAdapter(), new UuencodeContentAdapter(), new Base64SingleContentAdapter(),
				new Base64MultipartContentAdapter(), new ImageFileAdapter())));
		DefaultContentServiceFactory factory = new DefaultContentServiceFactory();
		factory.addContentService(contentService);
		NNTPCollectorContext context = new NNTPCollectorContext(settings, factory, articleCache);

		List<GroupCursor> cursors = new ArrayList<GroupCursor>();
		NNTPConnectionPool connectionPool = context.getConnectionPool();
		// A timeout of 0 waits until a connection is free; this connection only probes the groups
		// and goes back to the pool in the finally block.
		NNTPConnection connection = connectionPool.getConnection(0L);
		try {
			for (NNTPGroup group : settings.getGroups()) {
				NewsgroupInfo info = new NewsgroupInfo();
				if (!connection.selectNewsgroup(group.getName(), info)) {
					logger.warn("No such newsgroup: " + group);
					continue;
				}
				// Collecting resumes after the last processed article: with 41 processed and the
				// group ending at 45, next is 42 and a cursor is added; with 45 processed, next is
				// 46 and the group is left out.
				long next = articleCache.getLastProcessed(group.getName()) + 1;
				if (next <= info.getLastArticleLong()) {
					cursors.add(new GroupCursor(info, next));
				}
			}
		} finally {
			connectionPool.releaseConnection(connection);
		}
		// With no cursor the manager is never started, and null is returned without saving the
		// file cache.
		if (cursors.isEmpty()) {
			logger.info("No new articles.");
			db.shutdown();
			return null;
		}

		NNTPCollectorManager manager = new NNTPCollectorManager(context);
		manager.addListener(rejections);
		manager.addListener(metadata);
		// The latch lets this thread sleep until the manager reports FINISHED; all listeners are
		// added before start, so they are in place for the run's first event.
		final CountDownLatch finished = new CountDownLatch(1);
		manager.addListener(event -> {
			if (event.getType() == CollectorManagerEventType.FINISHED) {
				finished.countDown();
			}
		});
		CollectorPool pool = manager.getCollectorPool();
		manager.start();
		// As a daemon the cursor thread cannot keep the JVM alive, and it is interrupted once
		// FINISHED arrives in case it is still waiting.
		Thread cursorThread = new Thread(new CursorProcessor(manager, cursors), "CursorProcessor");
		cursorThread.setDaemon(true);
		cursorThread.start();

		finished.await();
		cursorThread.interrupt();
		// the completion tasks run after FINISHED, before the pool terminates
		pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		// The file cache is saved only after the pool has terminated, so it records the articles
		// handled by the whole run.
		if (fileCache != null) {
			fileCache.saveToFile(cacheFile);
		}
		db.shutdown();
		logger.info("Collector finished: " + manager.shutdownType);
		return manager.shutdownType;
	}
}
