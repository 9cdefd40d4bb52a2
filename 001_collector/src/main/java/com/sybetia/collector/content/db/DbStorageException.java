package com.sybetia.collector.content.db;

/**
 * Problems with persisting or extracting data in the ContentStore are wrapped
 * in this exception.
 * 
 * @see com.sybetia.collector.content.db.ContentStore
 * 
 * @see com.sybetia.collector.ItemEntry
 */
public class DbStorageException extends DbException {

    /**
     * Changing this number breaks deserializing instances written with the old value.
     */
    private static final long serialVersionUID = -4726842178014533000L;

    /**
     * Catching DbException also catches this subtype; catch this first to handle storage failures
     * separately.
     */
    public DbStorageException(String message) {
        super(message);
    }

    public DbStorageException(Throwable cause) {
        super(cause);
    }

    public DbStorageException(String message, Throwable cause) {
        super(message, cause);
    }

}
