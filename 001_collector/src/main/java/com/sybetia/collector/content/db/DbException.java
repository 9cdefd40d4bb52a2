package com.sybetia.collector.content.db;

/**
 * Problems with the embedded database are wrapped in this exception.
 * 
 * @see com.sybetia.collector.content.db.DbStorageException
 * 
 * @see com.sybetia.collector.content.db.DbOperationException
 * 
 * @see com.sybetia.collector.content.db.JobRepository
 * 
 * @see com.sybetia.collector.content.db.ContentStore
 * 
 * @see com.sybetia.collector.content.db.EmbeddedDB
 * 
 * @see com.sybetia.collector.content.db.DbInitializer
 */
public class DbException extends Exception {

	/**
	 * Changing this number breaks deserializing instances written with the old value.
	 */
	private static final long serialVersionUID = -356885250616884572L;

	public DbException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying SQL or driver failure as the cause for diagnosis.
	 */
	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}

}
