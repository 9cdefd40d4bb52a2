package com.sybetia.collector.content.db;

/**
 * Thrown when opening the embedded database fails because another instance
 * has already booted it.
 * 
 * @see com.sybetia.collector.content.db.DerbyEmbeddedDB
 * 
 * @see com.sybetia.collector.content.db.DbException
 */
public class DbAlreadyOpenException extends DbException {

    /**
     * Changing this number breaks deserializing instances written with the old value.
     */
    private static final long serialVersionUID = 6660100483532691867L;

    /**
     * Being a DbException subtype, it must be caught before DbException to be handled separately.
     */
    public DbAlreadyOpenException(String message) {
        super(message);
    }

    public DbAlreadyOpenException(Throwable cause) {
        super(cause);
    }

    public DbAlreadyOpenException(String message, Throwable cause) {
        super(message, cause);
    }

}
