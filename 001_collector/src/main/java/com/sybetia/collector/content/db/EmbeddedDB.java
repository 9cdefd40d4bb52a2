package com.sybetia.collector.content.db;

import java.sql.Connection;

/**
 * The embedded database connector interface. Provides for the acquisition of a
 * Connection to the db. Opening and closing of the embedded database.
 * 
 * @see com.sybetia.collector.content.db.DbException
 * 
 * @see com.sybetia.collector.content.db.DerbyEmbeddedDB
 * 
 * @see com.sybetia.collector.content.db.DbInitializer
 */
public interface EmbeddedDB {

	/**
	 * Name of the database to use (or create).
	 * @return
	 */
	public String getDbName();
	
	/**
	 * Takes effect at the next open; an already open connection keeps its old database.
	 */
	public void setDbName(String dbName);
	
	/**
	 * Get the connection to the database.
	 * @return
	 * @throws DbException
	 */
	public Connection getConnection() throws DbException;
	
	/**
	 * Open the db connection.
	 * @throws DbException
	 */
	public void openConnection() throws DbException;
	
	/**
	 * Close the db connection.
	 * @throws DbException
	 */
	public void closeConnection() throws DbException;
	
	public boolean isOpen();
	
	/**
	 * Implementations should not throw, so shutdown can be called during cleanup.
	 */
	public void shutdown();
}
