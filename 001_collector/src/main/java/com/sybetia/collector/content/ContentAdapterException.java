/*
 * Checked exception that a ContentAdapter's process method declares for failures while turning a
 * ContentSource into an ItemCollection; each constructor passes its message and cause straight to
 * Exception.
 */
package com.sybetia.collector.content;

/**
 * Exception that occurred during processing a ContentSource.
 * 
 * @see com.sybetia.collector.content.ContentAdapter
 * 
 * @see ContentSource
 */
public class ContentAdapterException extends Exception {

    private static final long serialVersionUID = -55734496576955329L;

    public ContentAdapterException() {
        super();
    }

    public ContentAdapterException(String message) {
        super(message);
    }

    public ContentAdapterException(Throwable cause) {
        super(cause);
    }

    public ContentAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
