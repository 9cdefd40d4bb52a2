/*
 * Keeps, for each newsgroup, the highest article number already processed, in one row of the
 * article_cache table that initialize creates with indexes on group name and article number.
 * addProcessed asks findRowId whether the group has a row and asks getLastProcessed what that row
 * holds, then issues an insert or an update. getLastProcessed gives 0 for a group with no row.
 * Each database step synchronizes on the shared EmbeddedDB object, and the calls nested inside
 * addProcessed take that same lock again, which Java monitors allow.
 */
package com.sybetia.collector.nntp.db;

import com.sybetia.collector.content.db.DbException;
import com.sybetia.collector.content.db.AbstractDbInitializer;
import com.sybetia.collector.content.db.EmbeddedDB;
import com.sybetia.collector.nntp.ArticleCache;
import com.sybetia.collector.nntp.CacheException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBArticleCache extends AbstractDbInitializer implements ArticleCache {

	public DBArticleCache() {
	}

	public DBArticleCache(EmbeddedDB pEDB) {
		super(pEDB);
	}

	@Override
	public void initialize() throws DbException {

		super.initialize();
		try {
			EmbeddedDB edb = getEmbeddedDB();
			synchronized (edb) {
				Connection con = edb.getConnection();
				StringBuffer sb = new StringBuffer();
				sb.append("CREATE TABLE article_cache(");
				sb.append("id int NOT NULL GENERATED ALWAYS AS IDENTITY,");
				sb.append("groupName varchar(512) NOT NULL,");
				sb.append("lastArticleNumber BIGINT NOT NULL,");
				sb.append("updateDate timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP");
				sb.append(")");
				// If CREATE TABLE fails, as it does when the table already exists, the index
				// statements are skipped and the SQLException is dropped, so calling initialize
				// again leaves the schema as it is.
				try (Statement stmt = con.createStatement()) {
					stmt.execute(sb.toString());
					stmt.execute("CREATE INDEX art_ch_groupName ON article_cache(groupName)");
					stmt.execute("CREATE INDEX art_ch_lastArticleNumber ON article_cache(lastArticleNumber)");
				}
			}
		} catch (SQLException se) {
		}
	}

	public int getVersion() throws SQLException {

		return 1;
	}

	@Override
	public void addProcessed(String pGroupName, long pLastArticleNumber) throws CacheException {

		// Thread.interrupted clears the interrupt flag as it tests it, so an interrupted caller
		// gets no row written and no longer sees the flag set afterwards.
		if (Thread.interrupted()) {
			return;
		}
		try {
			StringBuffer insertQuery = new StringBuffer();
			EmbeddedDB edb = getEmbeddedDB();
			// The lookup and the write hold the lock together, so two callers for a new group
			// cannot both see -1 and insert two rows.
			synchronized (edb) {
				int rowid = findRowId(pGroupName);
				// Only the highest processed article is stored, so a smaller number changes nothing.
				if (rowid != -1 && getLastProcessed(pGroupName) >= pLastArticleNumber) {
					return;
				}
				// -1 means no row yet, so a new row is inserted; otherwise the existing row is
				// updated.
				if (rowid == -1) {
					insertQuery.append("insert into article_cache (");
					insertQuery.append("groupName, lastArticleNumber");
					insertQuery.append(") values(?, ");
					// The article number is a long and goes into the SQL as text, while the group
					// name is the only bound parameter.
					insertQuery.append(pLastArticleNumber);
					insertQuery.append(")");
				} else {
					insertQuery.append("update article_cache set");
					insertQuery.append(" lastArticleNumber = ");
					insertQuery.append(pLastArticleNumber);
					insertQuery.append(" where id = ");
					insertQuery.append(rowid);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Adding article cache data " + insertQuery.toString());
				}

				Connection con = edb.getConnection();
				try (PreparedStatement stmt = con.prepareStatement(insertQuery.toString())) {
					if (rowid == -1) {
						// String.valueOf turns a null group name into the text null, which keeps
						// the NOT NULL column filled.
						stmt.setString(1, String.valueOf(pGroupName));
					}
					stmt.execute();
				}
			}
		} catch (Exception e) {
			throw new CacheException("Error adding article processed info for group " + pGroupName, e);
		}
	}

	@Override
	public long getLastProcessed(String pGroupName) throws CacheException {

		try {
			EmbeddedDB edb = getEmbeddedDB();
			// Stays 0 when no row matches, so an unknown group reads as nothing processed yet.
			long lastProcessed = 0;
			synchronized (edb) {
				Connection con = edb.getConnection();
				if (logger.isDebugEnabled()) {
					logger.debug("Get last processed for group " + pGroupName);
				}
				PreparedStatement stmt = con.prepareStatement("select lastArticleNumber from article_cache where groupName=?");
				stmt.setString(1, String.valueOf(pGroupName));

				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					lastProcessed = rs.getLong(1);
				}
				stmt.close();
			}
			return lastProcessed;
		} catch (Exception e) {
			throw new CacheException("Error looking up lasted processed for groupname " + pGroupName, e);
		}
	}

	// protected methods

	protected int findRowId(String pGroupName) throws Exception {

		// Returned unchanged when the query finds no row; when rows match, only the first id is
		// read.
		int rowid = -1;
		EmbeddedDB edb = getEmbeddedDB();
		synchronized (edb) {
			Connection con = edb.getConnection();
			PreparedStatement stmt = con.prepareStatement("select id from article_cache where groupName=?");
			stmt.setString(1, String.valueOf(pGroupName));

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				rowid = rs.getInt(1);
			}
			stmt.close();

			return rowid;
		}
	}
}
