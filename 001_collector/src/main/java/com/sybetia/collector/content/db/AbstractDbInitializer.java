package com.sybetia.collector.content.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Initializes Embedded Database.
 * @see com.sybetia.collector.content.db.EmbeddedDB
 * @see com.sybetia.collector.content.db.DbInitializer
 * @see com.sybetia.collector.content.db.DbException
 *
 */
public abstract class AbstractDbInitializer implements DbInitializer {

	protected final Logger logger = Logger.getLogger(getClass());
	
	private EmbeddedDB embeddedDB;
	
	public AbstractDbInitializer() {}

	public AbstractDbInitializer(EmbeddedDB embeddedDB) {
		setEmbeddedDB(embeddedDB);
	}

	/**
	 * Initializes Embedded Database.
	 */
	public void initialize() throws DbException {
		
		// Must be set through the constructor or setEmbeddedDB before initialize, otherwise
		// nothing can be opened.
		if(embeddedDB == null) throw new IllegalStateException("The embeddedDB must be set.");
		embeddedDB.openConnection();
		
		try {
			// lock on object while creating the versions table
			Connection connection = embeddedDB.getConnection();
			// Synchronizing on the shared connection keeps concurrent initializers from
			// interleaving statements on it.
			synchronized (connection) {
				try (Statement statement = connection.createStatement()) {
					statement.execute("create table versions(className varchar(512), version int)");
				}
			}
		} catch (SQLException e) {} // ignored, e.g. when the table already exists

		try {
			// Each subclass keeps its own row, keyed by its class name, so several initializers
			// can share one versions table.
			int storedVersion = getStoredVersion();
			
			// No row yet means a fresh database, so the current version is recorded and no upgrade
			// runs.
			if(storedVersion == -1) { // version has not been found!
				
				// insert the class name and version to db version table
				insertVersion();
				
			} else if(isUpgradeNeeded(storedVersion)) { // perform database upgrade
				
				// perform upgrade process
				upgrade(storedVersion);
				
				// update the database version
				updateVersion();
			}
		} catch (SQLException e) {
			throw new DbException("Error while upgrading db.", e);
		}
	}
	
	/**
	 * Get the current database version.
	 */
	public abstract int getVersion() throws SQLException;
	
	/**
	 * Get the current stored database version.
	 * @return
	 * @throws SQLException
	 */
	protected int getStoredVersion() throws SQLException {
		return queryStoredVersion(getClass().getName());
	}
	
	/**
	 * Get the stored database version for a class name, or -1 if none is stored.
	 * @return
	 * @throws SQLException
	 */
	protected int queryStoredVersion(String className) throws SQLException {
		try {
			// lock on object while getting version
			Connection connection = embeddedDB.getConnection();
			synchronized (connection) {
				try (PreparedStatement statement = connection.prepareStatement("select version from versions where className = ?")) {
					statement.setString(1, className);
					ResultSet resultSet = statement.executeQuery();
					// Stays -1 when no row matches, which initialize treats as never initialized.
					int storedVersion = -1;
					if(resultSet.next()) {
						storedVersion = resultSet.getInt(1); // ordinal based access
					} 
					resultSet.close();
					return storedVersion;
				}
			}
		} catch (SQLException e) { // throw SQL exceptions
			// SQL failures go to the caller; any other failure is logged and reported as -1, the
			// same as no row.
			throw e;
		} catch (Exception e) {
			logger.error("Error getting version for " + className, e);
		}
		return -1;
	}
	
	/**
	 * Insert current DbInitializer version into database version table. 
	 */
	protected void insertVersion() throws SQLException {
		insertVersion(getClass().getName(), getVersion());
	}
	
	/**
	 * Insert a version for a class name into database version table. 
	 */
	protected void insertVersion(String className, int version) throws SQLException {
		try {
			// lock on object while setting version
			Connection connection = embeddedDB.getConnection();
			synchronized (connection) {
				try (PreparedStatement statement = connection.prepareStatement("insert into versions (className, version) values(?, ?)")) {
					statement.setString(1, className);
					statement.setInt(2, version);
					statement.executeUpdate();
				}
			}
		} catch (SQLException e) { // throw SQL exceptions
			// SQL failures go to the caller; any other failure is only logged, and no row is
			// inserted.
			throw e;
		} catch (Exception e) {
			logger.error("Error setting version for " + className, e);
		}
	}
	
	/**
	 * Update database version table with current DbInitializer version. 
	 */
	protected void updateVersion() throws SQLException {
		updateVersion(getClass().getName(), getVersion());
	}
	
	/**
	 * Update database version table with a version for a class name. 
	 */
	protected void updateVersion(String className, int version) throws SQLException {
		try {
			// lock on object while setting version
			Connection connection = embeddedDB.getConnection();
			synchronized (connection) {
				try (PreparedStatement statement = connection.prepareStatement("update versions set version = ? where className = ?")) {
					statement.setInt(1, version);
					statement.setString(2, className);
					statement.executeUpdate();
				}
			}
		} catch (SQLException e) { // throw SQL exceptions
			// As in insertVersion, SQL failures go to the caller; any other failure is only logged.
			throw e;
		} catch (Exception e) {
			logger.error("Error setting version for " + className, e);
		}
	}
	
	/**
	 * Are we upgrading database schema version.
	 * @param storedVersion
	 * @return
	 */
	protected boolean isUpgradeNeeded(int storedVersion) throws SQLException {
		// Only a stored version lower than the current one upgrades; for example stored 2 and
		// current 3 upgrades, while stored 4 does nothing.
		return storedVersion < getVersion();
	}

	/**
	 * Does the upgrade process. Does nothing by default. 
	 * @throws DbException 
	 */
	protected void upgrade(int oldVersion) throws DbException {}

	public EmbeddedDB getEmbeddedDB() {
		return embeddedDB;
	}

	public void setEmbeddedDB(EmbeddedDB embeddedDB) {
		this.embeddedDB = embeddedDB;
	}
	
}
