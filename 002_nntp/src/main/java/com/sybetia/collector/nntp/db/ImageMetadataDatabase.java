/*
 * Stores metadata of downloaded images in an embedded database table, and checks for, reads and
 * deletes those records. initialize creates the image_metadata table and its indexes, and upgrade
 * migrates a version-1 table to the version-2 layout reported by getVersion. As a manager listener
 * it attaches itself to each collector added, then inserts a row for each COLLECTED event whose
 * item is an ImageFile. Rows are keyed by buildFileKey, a lowercased path with the root prefix
 * optionally removed. Every database call locks the shared EmbeddedDB, so the methods here use its
 * connection one at a time.
 */
package com.sybetia.collector.nntp.db;

import com.sybetia.collector.CollectorEvent;
import com.sybetia.collector.CollectorEventType;
import com.sybetia.collector.Item;
import com.sybetia.collector.CollectorListener;
import com.sybetia.collector.CollectorManagerEvent;
import com.sybetia.collector.CollectorManagerEventType;
import com.sybetia.collector.CollectorManagerListener;
import com.sybetia.collector.content.db.DbException;
import com.sybetia.collector.content.db.EmbeddedDB;
import com.sybetia.collector.content.db.JobRepository;
import com.sybetia.collector.content.db.DbOperationException;
import com.sybetia.collector.content.db.AbstractDbInitializer;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.nntp.NNTPArticle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class ImageMetadataDatabase extends AbstractDbInitializer implements JobRepository, CollectorManagerListener, CollectorListener {

	/**
	 * When true, buildFileKey drops the item's file root path, so the same relative path under
	 * different roots maps to one key.
	 */
	private boolean stripPrefix = true;
	
	public ImageMetadataDatabase() {
		
	}
	
	public ImageMetadataDatabase(EmbeddedDB embeddedDB) {
		super(embeddedDB);
	}


	@Override
	public int getVersion() {
		// Version 2 added articleDate and articleNumber; upgrade brings a version-1 table to this
		// layout.
		return 2;
	}

	@Override
	public void initialize() throws DbException {
		super.initialize();
		EmbeddedDB embeddedDB;
		try {
			embeddedDB = this.getEmbeddedDB();
			StringBuffer sql;
			// Locking the shared EmbeddedDB keeps these statements from interleaving with other
			// calls in this class on the same connection.
			synchronized (embeddedDB) {
      	Connection conn = embeddedDB.getConnection();
	      sql = new StringBuffer();
	      sql.append("CREATE TABLE image_metadata(");
	      sql.append("id int NOT NULL GENERATED ALWAYS AS IDENTITY,");
	      sql.append("downloadDate timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,");
	      sql.append("fileName varchar(1024) NOT NULL,");
	      sql.append("groupName varchar(512) NOT NULL,");
	      sql.append("subject varchar(512) NOT NULL,");
	      sql.append("author varchar(512) NOT NULL,");
	      sql.append("comments varchar(1024),");
	      sql.append("articleDate varchar(64) NOT NULL,");
	      sql.append("articleNumber BIGINT NOT NULL,");
	      sql.append("width int,");
	      sql.append("height int,");
	      sql.append("bitsPerPixel int,");
	      sql.append("physicalHeightDpi int,");
	      sql.append("physicalWidthDpi int,");
	      sql.append("physicalHeightInches float,");
	      sql.append("physicalWidthInches float,");
	      sql.append("format int");
	      sql.append(")");
	      // Statements run in order, and an SQLException stops the rest; it is caught below and
	      // not rethrown, so initialize still returns normally.
	      try (Statement stmt = conn.createStatement()) {
	        stmt.execute(sql.toString());
	        stmt.execute("CREATE INDEX img_md_groupName ON image_metadata(groupName)");
	        stmt.execute("CREATE INDEX img_md_subject ON image_metadata(subject)");
	        stmt.execute("CREATE INDEX img_md_author ON image_metadata(author)");
	        stmt.execute("CREATE INDEX img_md_fileName ON image_metadata(fileName)");
	        stmt.execute("CREATE INDEX img_md_width ON image_metadata(width)");
	        stmt.execute("CREATE INDEX img_md_height ON image_metadata(height)");
	        stmt.execute("CREATE INDEX img_md_width_height ON image_metadata(width, height)");
	        stmt.execute("CREATE INDEX img_md_format ON image_metadata(format)");
	      }

			}
		} catch (SQLException e) {
		}
	}

	@Override
	protected void upgrade(int oldVersion) throws DbException {
		// Only version 1 has a migration; other old versions pass through unchanged. The defaults
		// '' and 0 let existing rows satisfy the new NOT NULL columns.
		if(oldVersion == 1) {
			EmbeddedDB embeddedDB = this.getEmbeddedDB();
			synchronized (embeddedDB) {
				try {
		    	Connection conn = embeddedDB.getConnection();
		    	try (Statement stmt = conn.createStatement()) {
		    		stmt.execute("ALTER TABLE image_metadata ADD COLUMN articleDate varchar(64) NOT NULL DEFAULT ''");
		    		stmt.execute("ALTER TABLE image_metadata ADD COLUMN articleNumber BIGINT NOT NULL DEFAULT 0");
		    	}
				} catch (SQLException e) {
					throw new DbException("Error upgrading from version 1.", e);
				}
			}
		}
	}

	/**
	 * Non-ImageFile items are ignored, and a key already stored makes the call a no-op, so
	 * repeated events for one file keep a single row.
	 */
	public void add(Item item) throws DbOperationException {
		if (item instanceof ImageFile) {
			ImageFile imageFileItem = (ImageFile)item;
			if(this.contains(imageFileItem) == true) return;
			// The wrapped item must be an NNTPArticle; null is rejected with
			// IllegalStateException, thrown outside the try and so not wrapped in
			// DbOperationException.
			NNTPArticle article = (NNTPArticle)imageFileItem.getItem();
			if(article == null) throw new IllegalStateException("Source must have NNTPArticle as it's value");
			StringBuffer sql = new StringBuffer();
			sql.append("insert into image_metadata (");
			sql.append("fileName, groupName, subject, author, comments, articleDate, articleNumber, width, height,");
			sql.append("bitsPerPixel, physicalHeightDpi, physicalWidthDpi, physicalHeightInches, physicalWidthInches, format)");
			sql.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			String comments = null;
			// Keywords are joined with "|", so ["cat","red"] becomes "cat|red"; with no keywords
			// the column is set to SQL NULL, and update splits on the same character.
			if(imageFileItem.getKeywords().size() > 0) {
				StringBuffer commentBuf = new StringBuffer();
				String comment;
				for(int i = 0; i < imageFileItem.getKeywords().size(); i++) {
					comment = imageFileItem.getKeywords().get(i);
					if(i > 0) commentBuf.append("|");
					commentBuf.append(comment);
				}
				comments = commentBuf.toString();
			}
			if(logger.isDebugEnabled()) logger.debug("Adding image metadata " + sql.toString());
			try {
				EmbeddedDB embeddedDB = this.getEmbeddedDB();
				synchronized (embeddedDB) {
					Connection conn = embeddedDB.getConnection();
					try (PreparedStatement stmt = conn.prepareStatement(sql.toString())) {
						// The normalized key, not the raw URI, is stored, because contains, remove
						// and update all query by that key.
						stmt.setString(1, this.buildFileKey(imageFileItem));
						stmt.setString(2, article.getGroup().getName());
						stmt.setString(3, article.getSubject());
						stmt.setString(4, article.getFrom());
						if(comments != null) {
							stmt.setString(5, comments);
						}
						else {
							stmt.setNull(5, Types.VARCHAR);
						}
						stmt.setString(6, String.valueOf(article.getDate()));
						stmt.setObject(7, article.getArticleNumberLong());
						stmt.setObject(8, imageFileItem.getWidth());
						stmt.setObject(9, imageFileItem.getHeight());
						stmt.setObject(10, imageFileItem.getColorDepth());
						// Y density goes to the height DPI column and X density to the width DPI
						// column; update reads them back the same way.
						stmt.setObject(11, imageFileItem.getYDensity());
						stmt.setObject(12, imageFileItem.getXDensity());
						stmt.setObject(13, imageFileItem.getPhysicalHeightInches());
						stmt.setObject(14, imageFileItem.getPhysicalWidthInches());
						stmt.setObject(15, imageFileItem.getFormat());
						stmt.execute();
					}
				}
			} catch (Exception e) {
				throw new DbOperationException("Error adding image file data", e);
			}			
		}
	}
	

	/**
	 * Counts rows with the item's key; a non-ImageFile item or a key with no rows gives false.
	 */
	public boolean contains(Item item) throws DbOperationException {
		boolean result = false;
		try {
			if (item instanceof ImageFile) {
				ImageFile imageFileItem = (ImageFile)item;
				EmbeddedDB embeddedDB = this.getEmbeddedDB();
				synchronized (embeddedDB) {
  	    	Connection conn = embeddedDB.getConnection();
  	    	if(logger.isDebugEnabled()) logger.debug("Checking if has imageFileItem " + this.buildFileKey(imageFileItem));
  	    	PreparedStatement stmt = conn.prepareStatement(
  	    		"select count(*) from image_metadata where fileName=?"
  	    	);
  	    	stmt.setString(1, this.buildFileKey(imageFileItem));
  	    	ResultSet rs = stmt.executeQuery();
  	    	if(rs.next()) result = rs.getInt(1) > 0;
  	    	stmt.close();
				}
			}
		} catch (Exception e) {
			throw new DbOperationException("Error looking up image file data", e);
		}
		return(result);
	}

	/**
	 * Deletes every row matching the key; a non-ImageFile item or an unknown key changes nothing.
	 */
	public void remove(Item item) throws DbOperationException {
		try {
			if (item instanceof ImageFile) {
				ImageFile imageFileItem = (ImageFile)item;
				EmbeddedDB embeddedDB = this.getEmbeddedDB();
				synchronized (embeddedDB) {
  	    	Connection conn = embeddedDB.getConnection();
  	    	if(logger.isDebugEnabled()) logger.debug("Deleting imageFileItem " + this.buildFileKey(imageFileItem));
  	    	PreparedStatement stmt = conn.prepareStatement(
  	    		"delete from image_metadata where fileName=?"
  	    	);
  	    	stmt.setString(1, this.buildFileKey(imageFileItem));
  	    	stmt.executeUpdate();
  	    	stmt.close();
				}
			}
		} catch (Exception e) {
			throw new DbOperationException("Error deleting up image file data", e);
		}
	}

	/**
	 * Reads only: builds a fresh ImageFile from the stored row and returns it, or null when the
	 * item is not an ImageFile or no row matches; the passed item is left untouched.
	 */
	public Item update(Item item) throws DbOperationException {
		Item result = null;
		try {
			if (item instanceof ImageFile) {
				ImageFile imageFileItem = (ImageFile)item;
				EmbeddedDB embeddedDB = this.getEmbeddedDB();
				synchronized (embeddedDB) {
  	    	Connection conn = embeddedDB.getConnection();
  	    	if(logger.isDebugEnabled()) logger.debug("Get imageFileItem " + this.buildFileKey(imageFileItem));
  	    	PreparedStatement stmt = conn.prepareStatement(
  	    		"select * from image_metadata where fileName=?"
  	    	);
  	    	stmt.setString(1, this.buildFileKey(imageFileItem));
  	    	ResultSet rs = stmt.executeQuery();
  	    	if(rs.next()) {
  	    		result = new ImageFile();
  	    		imageFileItem = (ImageFile) result;
  	    		
  	    		NNTPArticle article = new NNTPArticle(rs.getString("groupName"));
  	    		imageFileItem.setItem(article);
  	    		article.setFrom(rs.getString("author"));
  	    		article.setSubject(rs.getString("subject"));
  	    		article.setArticleNumber(rs.getLong("articleNumber"));
  	    		article.setDate(rs.getString("articleDate"));
  	    		
  	    		// The restored URI is the stored key, so it is lowercased and may lack the root
  	    		// prefix the original had.
  	    		imageFileItem.setUri(rs.getString("fileName"));
  	    		// JDBC getInt and getFloat return 0 for SQL NULL, so an image stored without a
  	    		// width reads back with width 0.
  	    		imageFileItem.setWidth(rs.getInt("width"));
  	    		imageFileItem.setHeight(rs.getInt("height"));
  	    		imageFileItem.setColorDepth(rs.getInt("bitsPerPixel"));
  	    		imageFileItem.setYDensity(rs.getInt("physicalHeightDpi"));
  	    		imageFileItem.setXDensity(rs.getInt("physicalWidthDpi"));
  	    		imageFileItem.setPhysicalHeightInches(rs.getFloat("physicalHeightInches"));
  	    		imageFileItem.setPhysicalWidthInches(rs.getFloat("physicalWidthInches"));
  	    		imageFileItem.setFormat(rs.getInt("format"));
  	    		imageFileItem.setLastModified(rs.getTimestamp("downloadDate"));
  	    		String comment = rs.getString("comments");
  	    		if(comment != null) {
  	    			// Splits the joined keywords back out: "cat|red" gives "cat" and "red", and a
  	    			// value without "|" is added whole.
  	    			if(comment.indexOf('|') != -1) {
  	    				String[] strArray = comment.split("\\|");
  	    				for(String s : strArray) {
  	    					imageFileItem.getKeywords().add(s);
  	    				}
  	    			}
  	    			else {
  	    				imageFileItem.getKeywords().add(comment);
  	    			}
  	    		}
  	    	}
  	    	stmt.close();
				}
			}
		} catch (Exception e) {
			throw new DbOperationException("Error looking up image file data", e);
		}
		return(result);
	}

	/**
	 * @return the stripPrefix
	 */
	public boolean getStripPrefix() {
		return stripPrefix;
	}
	/**
	 * @param stripPrefix the stripPrefix to set
	 */
	public void setStripPrefix(boolean stripPrefix) {
		this.stripPrefix = stripPrefix;
	}
	
	/**
	 * Example: URI "/Data/Img/A.JPG" with root "/data/" gives "img/a.jpg"; with stripPrefix off it
	 * gives "/data/img/a.jpg". Both sides are lowercased before comparing, and a root that does
	 * not lead the URI leaves it whole.
	 */
	protected String buildFileKey(ImageFile imageFileItem) {
		String result;
		if(!this.stripPrefix) return(imageFileItem.getUri().toLowerCase());
		result = imageFileItem.getUri().toLowerCase();
		String prefix = imageFileItem.getFileRootPath();
		if(prefix != null) {
			prefix = prefix.toLowerCase();
			if(result.startsWith(prefix)) {
				result = result.substring(prefix.length());
			}
		}
		return(result);
	}

	@Override
	public void collectorEvent(CollectorEvent event) {
		// Thread.interrupted() clears the flag, so an interrupted thread skips this event and the
		// interrupt is consumed here.
		if(Thread.interrupted()) return;
		Item item = event.getItem();
		// Only COLLECTED events are stored; failures are logged, not thrown, so a database error
		// does not reach the collector.
		if(event.getType() == CollectorEventType.COLLECTED) {
			try {
				this.add(item);
			} catch (Exception e) {
				logger.error("Error adding image meta data", e);
			}
		}
	}

	@Override
	public void collectorManagerEvent(CollectorManagerEvent event) {
		// Registering on each newly added collector is what routes that collector's events into
		// collectorEvent.
		if(event.getType() == CollectorManagerEventType.ADDED_COLLECTOR) {
			event.getCollector().addListener(this);
		}			
	}

}
