package com.sybetia.collector.content;

/**
 * Exception while processing content for an agent that the agent cannot
 * continue running with.
 * 
 * @see ContentService
 * 
 * @see ContentAdapterException
 */
public class ContentServiceException extends Exception {

    /**
     * Changing this number breaks deserializing instances written with the old value.
     */
    private static final long serialVersionUID = 1045522459529807825L;

    public ContentServiceException() {
        super();
    }

    public ContentServiceException(String message) {
        super(message);
    }

    /**
     * Use this when wrapping an adapter failure so the cause stays attached for the agent to
     * report.
     */
    public ContentServiceException(Throwable cause) {
        super(cause);
    }

    public ContentServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
