/*
 * Records why articles were rejected, one row per rejection in the image_rejection_results table,
 * and reads the rows back as ItemEntry objects. It hooks into collection by itself: a manager
 * START event registers it as a collector listener, and each ERROR event then reaches add. add
 * picks insertFileResult, insertImageResult or insertErrorResult by the exception's type. Each
 * insert writes a resultCode, and getAll maps that code's range back to the matching exception
 * type. upgrade brings a version 1 table up to version 2 by adding the article date and number
 * columns, and every database step synchronizes on the shared EmbeddedDB object.
 */
package com.sybetia.collector.nntp.db;

import com.sybetia.collector.CollectorEvent;
import com.sybetia.collector.CollectorListener;
import com.sybetia.collector.CollectorEventType;
import com.sybetia.collector.CollectorException;
import com.sybetia.collector.CollectorManagerEvent;
import com.sybetia.collector.CollectorManagerEventType;
import com.sybetia.collector.CollectorManagerListener;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemEntry;
import com.sybetia.collector.content.db.ContentStore;
import com.sybetia.collector.content.db.DbStorageException;
import com.sybetia.collector.content.db.DbException;
import com.sybetia.collector.content.db.AbstractDbInitializer;
import com.sybetia.collector.content.db.EmbeddedDB;
import com.sybetia.collector.content.file.FileFilterException;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.content.file.image.ImageFileException;
import com.sybetia.collector.nntp.FilterException;
import com.sybetia.collector.nntp.NNTPArticle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBImageRejectionCache extends AbstractDbInitializer implements ContentStore, CollectorListener, CollectorManagerListener {

	public DBImageRejectionCache() {
	}

	public DBImageRejectionCache(EmbeddedDB pEDB) {
		super(pEDB);
	}

	/**
	 * Version 2 is the schema with articleDate and articleNumber, which upgrade adds to a version
	 * 1 table.
	 */
	public int getVersion() {

		return 2;
	}

	@Override
	public void initialize() throws DbException {

		super.initialize();
		try {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				StringBuffer sb = new StringBuffer();
				sb.append("CREATE TABLE image_rejection_results(");
				sb.append("id int NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),");
				sb.append("downloadDate timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,");
				sb.append("fileName varchar(1024),");
				sb.append("groupName varchar(512) NOT NULL,");
				sb.append("subject varchar(512) NOT NULL,");
				sb.append("author varchar(512) NOT NULL,");
				sb.append("articleDate varchar(64) NOT NULL,");
				sb.append("articleNumber BIGINT NOT NULL,");
				sb.append("width int,");
				sb.append("height int,");
				sb.append("size int,");
				sb.append("resultCode int");
				sb.append(")");
				// A failing CREATE TABLE, such as when the table already exists, skips the index
				// statements, and the SQLException is dropped.
				try (Statement stmt = con.createStatement()) {
					stmt.execute(sb.toString());
					stmt.execute("CREATE INDEX img_rr_groupName ON image_rejection_results(groupName)");
					stmt.execute("CREATE INDEX img_rr_subject ON image_rejection_results(subject)");
					stmt.execute("CREATE INDEX img_rr_author ON image_rejection_results(author)");
					stmt.execute("CREATE INDEX img_rr_fileName ON image_rejection_results(fileName)");
					stmt.execute("CREATE INDEX img_rr_width ON image_rejection_results(width)");
					stmt.execute("CREATE INDEX img_rr_height ON image_rejection_results(height)");
					stmt.execute("CREATE INDEX img_rr_width_height ON image_rejection_results(width, height)");
					stmt.execute("CREATE INDEX img_rr_size ON image_rejection_results(size)");
					stmt.execute("CREATE INDEX img_rr_resultCode ON image_rejection_results(resultCode)");
				}
			}
		} catch (SQLException se) {
		}
	}

	protected void upgrade(int oldVersion) throws DbException {

		// Only version 1 is handled; any other old version returns without change.
		if (oldVersion == 1) {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				try {
					Connection con = edb.getConnection();
					try (Statement stmt = con.createStatement()) {
						// The new columns are NOT NULL, so the defaults '' and 0 fill them in rows
						// already stored.
						stmt.execute("ALTER TABLE image_rejection_results ADD COLUMN articleDate varchar(64) NOT NULL DEFAULT ''");
						stmt.execute("ALTER TABLE image_rejection_results ADD COLUMN articleNumber BIGINT NOT NULL DEFAULT 0");
					}
				} catch (SQLException se) {
					throw new DbException("Error upgrading from version 1.", se);
				}
			}
		}
	}

	/**
	 * Serves both as the ContentStore entry point and as the target of collectorEvent.
	 */
	public void add(ItemEntry pImageRecord) throws DbStorageException {

		// An entry without an exception is no rejection and writes nothing.
		CollectorException ce = pImageRecord.getException();
		if (ce == null) {
			return;
		}
		// The item must be an NNTPArticle for the casts to succeed; an exception of none of the
		// three types writes no row.
		if (ce instanceof ImageFileException) {
			insertImageResult((NNTPArticle) pImageRecord.getItem(), (ImageFileException) pImageRecord.getException());
		} else if (ce instanceof FileFilterException) {
			insertFileResult((NNTPArticle) pImageRecord.getItem(), (FileFilterException) pImageRecord.getException());
		} else if (ce instanceof FilterException) {
			insertErrorResult((NNTPArticle) pImageRecord.getItem(), (FilterException) pImageRecord.getException());
		}
	}

	protected void insertFileResult(NNTPArticle pArticle, FileFilterException pFileRejection)
			throws DbStorageException {

		// String.valueOf turns a null value into the text null, so the NOT NULL text columns get a
		// value.
		String fileName = String.valueOf(pFileRejection.getFileName());
		String groupName = String.valueOf(pArticle.getGroup().getName());
		String subject = String.valueOf(pArticle.getSubject());
		String author = String.valueOf(pArticle.getFrom());
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("insert into image_rejection_results (");
		insertQuery.append("fileName, groupName, subject, author, articleDate, articleNumber, width, height, size, resultCode)");
		// The five placeholders are fileName, groupName, subject, author and articleDate; the rest
		// are appended as literals in column order: articleNumber, then NULL width and height, the
		// size in KB and the code.
		insertQuery.append(" values(?, ?, ?, ?, ?, ");
		// The date is stored as its string form, up to 64 characters, and is read back unchanged
		// by getAll.
		String articleDate = String.valueOf(pArticle.getDate());
		insertQuery.append(pArticle.getArticleNumberLong());
		insertQuery.append(", ");
		insertQuery.append("NULL, NULL, ");
		insertQuery.append(pFileRejection.getFileSizeKB());
		insertQuery.append(", ");
		insertQuery.append(pFileRejection.getCode());
		insertQuery.append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("Adding image rejection results " + insertQuery.toString());
		}
		try {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				try (PreparedStatement stmt = con.prepareStatement(insertQuery.toString())) {
					stmt.setString(1, fileName);
					stmt.setString(2, groupName);
					stmt.setString(3, subject);
					stmt.setString(4, author);
					stmt.setString(5, articleDate);
					stmt.execute();
				}
			}
		} catch (Exception e) {
			// Any failure, JDBC or otherwise, is wrapped in DbStorageException with the cause
			// kept.
			throw new DbStorageException("Error adding image rejection results data", e);
		}
	}

	/**
	 * Same row layout as insertFileResult, but width and height are written and size is NULL.
	 */
	protected void insertImageResult(NNTPArticle pArticle, ImageFileException pImageRejection)
			throws DbStorageException {

		String fileName = String.valueOf(pImageRejection.getFileName());
		String groupName = String.valueOf(pArticle.getGroup().getName());
		String subject = String.valueOf(pArticle.getSubject());
		String author = String.valueOf(pArticle.getFrom());
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("insert into image_rejection_results (");
		insertQuery.append("fileName, groupName, subject, author, articleDate, articleNumber, width, height, size, resultCode)");
		insertQuery.append(" values(?, ?, ?, ?, ?, ");
		String articleDate = String.valueOf(pArticle.getDate());
		insertQuery.append(pArticle.getArticleNumberLong());
		insertQuery.append(", ");
		insertQuery.append(pImageRejection.getWidth());
		insertQuery.append(", ");
		insertQuery.append(pImageRejection.getHeight());
		insertQuery.append(", NULL, ");
		insertQuery.append(pImageRejection.getCode());
		insertQuery.append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("Adding image rejection results " + insertQuery.toString());
		}
		try {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				try (PreparedStatement stmt = con.prepareStatement(insertQuery.toString())) {
					stmt.setString(1, fileName);
					stmt.setString(2, groupName);
					stmt.setString(3, subject);
					stmt.setString(4, author);
					stmt.setString(5, articleDate);
					stmt.execute();
				}
			}
		} catch (Exception e) {
			throw new DbStorageException("Error adding image rejection results data", e);
		}
	}

	/**
	 * fileName is a NULL literal here, so the bound parameters shift down by one and groupName is
	 * parameter 1.
	 */
	protected void insertErrorResult(NNTPArticle pArticle, FilterException pFilterException)
			throws DbStorageException {

		String groupName = String.valueOf(pArticle.getGroup().getName());
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("insert into image_rejection_results (");
		insertQuery.append("fileName, groupName, subject, author, articleDate, articleNumber, width, height, size, resultCode)");
		insertQuery.append(" values(");
		insertQuery.append("NULL");
		insertQuery.append(", ?, ?, ?, ?, ");
		String subject = String.valueOf(pArticle.getSubject());
		String author = String.valueOf(pArticle.getFrom());
		String articleDate = String.valueOf(pArticle.getDate());
		insertQuery.append(pArticle.getArticleNumberLong());
		insertQuery.append(", ");
		// Width, height and size are all NULL; only the filter's code follows.
		insertQuery.append("NULL, NULL, NULL,");
		insertQuery.append(pFilterException.getCode());
		insertQuery.append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("Adding image rejection results " + insertQuery.toString());
		}
		try {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				try (PreparedStatement stmt = con.prepareStatement(insertQuery.toString())) {
					stmt.setString(1, groupName);
					stmt.setString(2, subject);
					stmt.setString(3, author);
					stmt.setString(4, articleDate);
					stmt.execute();
				}
			}
		} catch (Exception e) {
			throw new DbStorageException("Error adding image rejection results data", e);
		}
	}

	/**
	 * Builds one ImageFile per row, attached to an NNTPArticle rebuilt from the stored group,
	 * subject, author, date and number.
	 */
	public List<ItemEntry> getAll() throws DbStorageException {

		List<ItemEntry> results = new ArrayList<ItemEntry>();
		try {
			EmbeddedDB edb = getEmbeddedDB();

			synchronized (edb) {
				Connection con = edb.getConnection();
				if (logger.isDebugEnabled()) {
					logger.debug("Get all image results");
				}
				Statement stmt = con.createStatement();

				// Columns are read by name, so the position of the columns that upgrade appends
				// does not matter.
				ResultSet rs = stmt.executeQuery("select * from image_rejection_results");
				while (rs.next()) {
					String fileName = rs.getString("fileName");
					String groupName = rs.getString("groupName");
					String subject = rs.getString("subject");
					String author = rs.getString("author");
					String articleDate = rs.getString("articleDate");
					// getInt returns 0 for SQL NULL, so a width, height or size left NULL by an
					// insert comes back as 0.
					int width = rs.getInt("width");
					int height = rs.getInt("height");
					int size = rs.getInt("size");
					int resultCode = rs.getInt("resultCode");
					long artNum = rs.getLong("articleNumber");

					ImageFile imgFile = new ImageFile();
					imgFile.setUri(fileName);
					imgFile.setWidth(width);
					imgFile.setHeight(height);

					NNTPArticle article = new NNTPArticle(groupName);
					article.setSubject(subject);
					article.setFrom(author);
					article.setDate(articleDate);
					article.setArticleNumber(artNum);

					imgFile.setItem(article);

					// the result code range tells which kind of rejection was stored
					if (resultCode > 0) {
						if (resultCode < 200) {
							FileFilterException fr = new FileFilterException(resultCode, fileName, size);
							results.add(new ItemEntry(imgFile, fr));
						} else if (resultCode >= 200 && resultCode < 300) {
							ImageFileException ir = new ImageFileException(resultCode, fileName, width, height);
							results.add(new ItemEntry(imgFile, ir));
						} else if (resultCode >= 400 && resultCode < 500) {
							// Only the code is stored, so the second argument is null.
							FilterException fe = new FilterException(resultCode, null);
							results.add(new ItemEntry(imgFile, fe));
						}
					} else {
						results.add(new ItemEntry(imgFile));
					}
				}
				stmt.close();
			}
		} catch (Exception e) {
			throw new DbStorageException("Error in getAll image rejection results data", e);
		}
		return results;
	}

	/**
	 * Deletes every row but keeps the table and its indexes.
	 */
	public void clear() throws DbStorageException {

		try {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				try (Statement stmt = con.createStatement()) {
					stmt.execute("delete from image_rejection_results");
				}
			}
		} catch (Exception e) {
			throw new DbStorageException("Error clearing image rejection results data", e);
		}
	}

	public void collectorEvent(CollectorEvent pCollectorEvent) {

		// Thread.interrupted clears the flag, so an interrupted thread records nothing and carries
		// on with the flag reset.
		if (Thread.interrupted()) {
			return;
		}
		Item img = pCollectorEvent.getItem();
		// Only ERROR events are stored; a failure in add is logged and not rethrown, so one bad
		// row does not reach the code that fired the event.
		if (pCollectorEvent.getType() == CollectorEventType.ERROR) {
			try {
				add(new ItemEntry(img, pCollectorEvent.getException()));
			} catch (Exception e) {
				logger.error("Error adding image repository data", e);
			}
		}
	}

	public void collectorManagerEvent(CollectorManagerEvent pCollectorManagerEvent) {

		// Registering on START ties this cache to each manager that starts, so it then receives
		// that manager's collector events.
		if (pCollectorManagerEvent.getType() == CollectorManagerEventType.START) {
			pCollectorManagerEvent.getManager().addCollectorEventListener(this);
		}
	}
}
