/*
 * Holds a single JDBC connection to an embedded Derby database, addressed as protocol plus dbName
 * with an optional create flag. getConnection opens lazily and reopens if the driver reports the
 * connection closed. openConnection does nothing while isOpen is set, so closeConnection must run
 * first to force a new connection. The connection methods synchronize on this instance and share
 * the connection field and the isOpen flag.
 */
package com.sybetia.collector.content.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Derby specific implementation of EmbeddedDB. Will create a
 * new database instance if one does not exist.
 * 
 * @see com.sybetia.collector.content.db.EmbeddedDB
 * 
 */
public class DerbyEmbeddedDB implements EmbeddedDB {

	private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
	private String protocol = "jdbc:derby:";
	private String dbName = "app";
	private boolean createDb = true;
	private Connection connection = null;
	private Properties connectionProps = new Properties();
	/**
	 * Set true only after a successful connect and false only after a successful close.
	 */
	public boolean isOpen = false;

	public DerbyEmbeddedDB() {
	}

	public DerbyEmbeddedDB(String dbName, boolean createDb) {
		this.dbName = dbName;
		this.createDb = createDb;
	}

	public DerbyEmbeddedDB(String driver, String protocol, String dbName, boolean createDb) {
		this.driver = driver;
		this.protocol = protocol;
		this.dbName = dbName;
		this.createDb = createDb;
	}

	/**
	 * Will open the connection and then will test if the existing connection is
	 * closed. Will recreate connection if needed
	 * 
	 * @throws DbException
	 */
	public synchronized Connection getConnection() throws DbException {
		if (!isOpen)
			openConnection();
		try {
			if (connection.isClosed()) {
				closeConnection();
				openConnection();
			}
		} catch (SQLException e) {
			throw new DbException("Error closing open connection.", e);
		}
		return connection;
	}

	public synchronized void openConnection() throws DbException {
		if (isOpen)
			return;
		try {
			Class.forName(driver).newInstance();

			// With defaults the URL is jdbc:derby:app;create=true; with createDb false it is
			// jdbc:derby:app, which does not ask Derby to create the database.
			StringBuffer buf = new StringBuffer();
			buf.append(protocol);
			buf.append(dbName);
			if (createDb)
				buf.append(";create=true");
			connection = DriverManager.getConnection(buf.toString(), connectionProps);
			isOpen = true;
		} catch (SQLException e) {
			// A boot conflict shows up two causes deep, and matching its message lets callers tell
			// DbAlreadyOpenException apart; any other SQL failure becomes a plain DbException.
			if (((e.getCause() != null) && (e.getCause().getCause()!=null) && (String.valueOf(e.getCause().getCause().getMessage()).startsWith("Another instance of Derby may have already booted ")))) {
				throw new DbAlreadyOpenException("An instance of derby is already open.", e);
			} else {
				throw new DbException("Error opening connection.", e);
			}
		} catch (Exception e) {
			throw new DbException("Error opening connection.", e);
		}
	}

	public synchronized void closeConnection() throws DbException {
		try {
			connection.close();
			isOpen = false;
		} catch (SQLException e) {
			throw new DbException("Error closing connection.", e);
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public boolean getCreateDb() {
		return createDb;
	}

	public void setCreateDb(boolean createDb) {
		this.createDb = createDb;
	}

	@Override
	public synchronized void shutdown() {
		try {
			// This URL names no database, so it shuts down the whole Derby engine. Derby reports a
			// successful shutdown by throwing SQLException, so the exception is swallowed.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (SQLException e) {
		}
	}
}
