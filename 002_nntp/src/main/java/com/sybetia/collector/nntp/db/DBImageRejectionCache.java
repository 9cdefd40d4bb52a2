package com.sybetia.collector.nntp.db;

import com.sybetia.collector.CollectorEvent;
import com.sybetia.collector.CollectorEventListener;
import com.sybetia.collector.CollectorEventType;
import com.sybetia.collector.CollectorException;
import com.sybetia.collector.CollectorManagerEvent;
import com.sybetia.collector.CollectorManagerEventType;
import com.sybetia.collector.CollectorManagerListener;
import com.sybetia.collector.Image;
import com.sybetia.collector.ImageRecord;
import com.sybetia.collector.content.db.ContentCache;
import com.sybetia.collector.content.db.DatabaseAccessException;
import com.sybetia.collector.content.db.DatabaseInitException;
import com.sybetia.collector.content.db.EmbeddedDBCache;
import com.sybetia.collector.content.db.EmbeddedDatabase;
import com.sybetia.collector.content.file.FileRejection;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.content.file.image.ImageRejection;
import com.sybetia.collector.nntp.FilterException;
import com.sybetia.collector.nntp.NNTPArticle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBImageRejectionCache extends EmbeddedDBCache implements ContentCache, CollectorEventListener, CollectorManagerListener {

	public DBImageRejectionCache() {
	}

	public DBImageRejectionCache(EmbeddedDatabase pEDB) {
		super(pEDB);
	}

	public int getVersion() {

		return 2;
	}

	@Override
	public void initialize() throws DatabaseInitException {

		super.initialize();
		// An SQLException here is swallowed so that a second start, where the table and indexes
		// already exist, does not fail; any other SQL error in the create steps is dropped the
		// same way.
		try {
			EmbeddedDatabase edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				StringBuffer sb = new StringBuffer();
				sb.append("CREATE TABLE image_rejection_results(");
				// The identity column is filled by the database; inserts must never list id or
				// they fail.
				sb.append("id int NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),");
				sb.append("downloadDate timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,");
				sb.append("fileName varchar(1024),");
				sb.append("groupName varchar(512) NOT NULL,");
				sb.append("subject varchar(512) NOT NULL,");
				sb.append("author varchar(512) NOT NULL,");
				sb.append("articleDate varchar(32) NOT NULL,");
				sb.append("articleNumber int NOT NULL,");
				sb.append("width int,");
				sb.append("height int,");
				sb.append("size int,");
				sb.append("resultCode int");
				sb.append(")");
				Statement stmt = con.createStatement();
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
		} catch (SQLException se) {
		}
	}

	protected void upgradeSchema(int currentVersion) throws DatabaseInitException {

		// Only a version 1 table is altered; the new NOT NULL columns need defaults so rows
		// already stored stay valid.
		if (currentVersion == 1) {
			EmbeddedDatabase edb = getEmbeddedDB();
			synchronized (edb) {
				try {
					Connection con = edb.getConnection();
					Statement stmt = con.createStatement();
					stmt.execute("ALTER TABLE image_rejection_results ADD COLUMN articleDate varchar(32) NOT NULL DEFAULT ''");
					stmt.execute("ALTER TABLE image_rejection_results ADD COLUMN articleNumber int NOT NULL DEFAULT 0");
				} catch (SQLException se) {
					throw new DatabaseInitException("Error upgrading from version 1.", se);
				}
			}
		}
	}

	/**
	 * A record with no result stores nothing, and a result of any other exception type is also
	 * dropped without error.
	 */
	public void addResult(ImageRecord pImageRecord) throws DatabaseAccessException {

		CollectorException ce = pImageRecord.getResult();
		if (ce == null) {
			return;
		}
		if (ce instanceof ImageRejection) {
			insertImageResult((NNTPArticle) pImageRecord.getArticle(), (ImageRejection) pImageRecord.getResult());
		} else if (ce instanceof FileRejection) {
			insertFileResult((NNTPArticle) pImageRecord.getArticle(), (FileRejection) pImageRecord.getResult());
		} else if (ce instanceof FilterException) {
			insertErrorResult((NNTPArticle) pImageRecord.getArticle(), (FilterException) pImageRecord.getResult());
		}
	}

	protected void insertFileResult(NNTPArticle pArticle, FileRejection pFileRejection)
			throws DatabaseAccessException {

		// String.valueOf turns a null name into the text "null", so the NOT NULL columns never
		// receive SQL NULL from these values.
		String fileName = String.valueOf(pFileRejection.getFileName());
		String groupName = String.valueOf(pArticle.getGroup().getName());
		String subject = String.valueOf(pArticle.getSubject());
		String author = String.valueOf(pArticle.getFrom());
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("insert into image_rejection_results (");
		insertQuery.append("fileName, groupName, subject, author, articleDate, articleNumber, width, height, size, resultCode)");
		insertQuery.append(" values(?, ?, ?, ?, ?, ");
		// The date is stored as its string form, up to 32 characters, and is read back unchanged
		// by getAll.
		String articleDate = String.valueOf(pArticle.getDate());
		// The article number and codes are numeric and are appended straight into the SQL text;
		// only the string fields go through placeholders.
		insertQuery.append(pArticle.getArticleNumberLong());
		insertQuery.append(", ");
		// File rejections keep size but leave width and height NULL.
		insertQuery.append("NULL, NULL, ");
		insertQuery.append(pFileRejection.getSize());
		insertQuery.append(", ");
		insertQuery.append(pFileRejection.getResultCode());
		insertQuery.append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("Adding image rejection results " + insertQuery.toString());
		}
		try {
			EmbeddedDatabase edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				PreparedStatement stmt = con.prepareStatement(insertQuery.toString());
				stmt.setString(1, fileName);
				stmt.setString(2, groupName);
				stmt.setString(3, subject);
				stmt.setString(4, author);
				stmt.setString(5, articleDate);
				stmt.execute();
			}
		} catch (Exception e) {
			throw new DatabaseAccessException("Error adding image rejection results data", e);
		}
	}

	protected void insertImageResult(NNTPArticle pArticle, ImageRejection pImageRejection)
			throws DatabaseAccessException {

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
		// Image rejections keep width and height but leave size NULL.
		insertQuery.append(", NULL, ");
		insertQuery.append(pImageRejection.getResultCode());
		insertQuery.append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("Adding image rejection results " + insertQuery.toString());
		}
		try {
			EmbeddedDatabase edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				PreparedStatement stmt = con.prepareStatement(insertQuery.toString());
				stmt.setString(1, fileName);
				stmt.setString(2, groupName);
				stmt.setString(3, subject);
				stmt.setString(4, author);
				stmt.setString(5, articleDate);
				stmt.execute();
			}
		} catch (Exception e) {
			throw new DatabaseAccessException("Error adding image rejection results data", e);
		}
	}

	protected void insertErrorResult(NNTPArticle pArticle, FilterException pFilterException)
			throws DatabaseAccessException {

		String groupName = String.valueOf(pArticle.getGroup().getName());
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("insert into image_rejection_results (");
		insertQuery.append("fileName, groupName, subject, author, articleDate, articleNumber, width, height, size, resultCode)");
		// An error row has no file, so fileName is NULL and the placeholders start at groupName.
		insertQuery.append(" values(");
		insertQuery.append("NULL");
		insertQuery.append(", ?, ?, ?, ?, ");
		String subject = String.valueOf(pArticle.getSubject());
		String author = String.valueOf(pArticle.getFrom());
		String articleDate = String.valueOf(pArticle.getDate());
		insertQuery.append(pArticle.getArticleNumberLong());
		insertQuery.append(", ");
		// No width, height or size is known for a filter error, so all three are NULL.
		insertQuery.append("NULL, NULL, NULL,");
		insertQuery.append(pFilterException.getResultCode());
		insertQuery.append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("Adding image rejection results " + insertQuery.toString());
		}
		try {
			EmbeddedDatabase edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				PreparedStatement stmt = con.prepareStatement(insertQuery.toString());
				stmt.setString(1, groupName);
				stmt.setString(2, subject);
				stmt.setString(3, author);
				stmt.setString(4, articleDate);
				stmt.execute();
			}
		} catch (Exception e) {
			throw new DatabaseAccessException("Error adding image rejection results data", e);
		}
	}

	public List<ImageRecord> getAll() throws DatabaseAccessException {

		List<ImageRecord> results = new ArrayList<ImageRecord>();
		try {
			EmbeddedDatabase edb = getEmbeddedDB();

			synchronized (edb) {
				Connection con = edb.getConnection();
				if (logger.isDebugEnabled()) {
					logger.debug("Get all image results");
				}
				Statement stmt = con.createStatement();

				ResultSet rs = stmt.executeQuery("select * from image_rejection_results");
				while (rs.next()) {
					String fileName = rs.getString("fileName");
					String groupName = rs.getString("groupName");
					String subject = rs.getString("subject");
					String author = rs.getString("author");
					String articleDate = rs.getString("articleDate");
					// A NULL width, height or size, as written by the file and error inserts,
					// comes back as 0 rather than null.
					int width = rs.getInt("width");
					int height = rs.getInt("height");
					int size = rs.getInt("size");
					int resultCode = rs.getInt("resultCode");
					long artNum = rs.getLong("articleNumber");

					ImageFile imgFile = new ImageFile();
					imgFile.setFileName(fileName);
					imgFile.setWidth(width);
					imgFile.setHeight(height);

					NNTPArticle article = new NNTPArticle(groupName);
					article.setSubject(subject);
					article.setFrom(author);
					article.setDate(articleDate);
					article.setArticleNumber(artNum);

					imgFile.setArticle(article);

					// the result code range tells which kind of rejection was stored
					if (resultCode > 0) {
						// Codes 1 to 199 are read back as file rejections, 200 to 299 as image
						// rejections and 400 to 499 as filter errors; a positive code outside
						// those ranges, such as 350, adds no record at all for that row.
						if (resultCode < 200) {
							FileRejection fr = new FileRejection(resultCode, fileName, size);
							results.add(new ImageRecord(imgFile, fr));
						} else if (resultCode >= 200 && resultCode < 300) {
							ImageRejection ir = new ImageRejection(resultCode, fileName, width, height);
							results.add(new ImageRecord(imgFile, ir));
						} else if (resultCode >= 400 && resultCode < 500) {
							// The filter error is rebuilt from its code alone; any message it
							// carried when stored is not kept.
							FilterException fe = new FilterException(resultCode, null);
							results.add(new ImageRecord(imgFile, fe));
						}
					} else {
						// Zero or a negative code gives a record with no result, and a NULL
						// resultCode also lands here because getInt returns 0 for SQL NULL.
						results.add(new ImageRecord(imgFile));
					}
				}
			}
		} catch (Exception e) {
			throw new DatabaseAccessException("Error in getAll image rejection results data", e);
		}
		return results;
	}

	public void clear() throws DatabaseAccessException {

		try {
			EmbeddedDatabase edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				Statement stmt = con.createStatement();
				stmt.execute("delete from image_rejection_results");
			}
		} catch (Exception e) {
			throw new DatabaseAccessException("Error clearing image rejection results data", e);
		}
	}

	public void collectorEvent(CollectorEvent pCollectorEvent) {

		// Thread.interrupted also clears the flag, so an interrupted collector thread skips
		// storing this event and continues without the interrupt set.
		if (Thread.interrupted()) {
			return;
		}
		Image img = pCollectorEvent.getImage();
		// Only rejected events are stored; logging instead of throwing keeps a database failure
		// from breaking event delivery.
		if (pCollectorEvent.getType() == CollectorEventType.REJECTED) {
			try {
				addResult(new ImageRecord(img, pCollectorEvent.getResult()));
			} catch (Exception e) {
				logger.error("Error adding image repository data", e);
			}
		}
	}

	public void collectorManagerEvent(CollectorManagerEvent pCollectorManagerEvent) {

		// The cache subscribes itself once the manager starts, so it only sees events from
		// managers that report STARTED.
		if (pCollectorManagerEvent.getType() == CollectorManagerEventType.STARTED) {
			pCollectorManagerEvent.getCollectorManager().addCollectorEventListener(this);
		}
	}
}
