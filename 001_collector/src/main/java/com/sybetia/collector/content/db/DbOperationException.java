package com.sybetia.collector.content.db;

/**
 * Problems with persisting or extracting data in the JobRepository are
 * wrapped in this exception.
 * 
 * @see com.sybetia.collector.content.db.JobRepository
 * 
 * @see com.sybetia.collector.Item
 */
public class DbOperationException extends DbException {

    /**
     * Changing this number breaks deserializing instances written with the old value.
     */
    private static final long serialVersionUID = 4625528498983402689L;

    /**
     * Catching DbException also catches this subtype; catch this first to handle job repository
     * failures separately.
     */
    public DbOperationException(String message) {
        super(message);
    }

    public DbOperationException(Throwable cause) {
        super(cause);
    }

    public DbOperationException(String message, Throwable cause) {
        super(message, cause);
    }

}
