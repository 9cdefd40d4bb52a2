package com.sybetia.collector.content.db;

/**
 * Initializes embedded database.
 * @see com.sybetia.collector.content.db.EmbeddedDB
 * @see com.sybetia.collector.content.db.DbException
 * @see com.sybetia.collector.content.db.DerbyEmbeddedDB
 */
public interface DbInitializer {

	public void setEmbeddedDB(EmbeddedDB embeddedDB);
	
	public EmbeddedDB getEmbeddedDB();
	
	/**
	 * setEmbeddedDB must be called first; running it again leaves an already current version
	 * unchanged.
	 */
	public void initialize() throws DbException;
	
}
