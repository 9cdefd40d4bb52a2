/*
 * Checked exception for collector failures that can carry an integer code alongside the usual
 * message and cause. Only the constructors taking an int set the code; the others leave it at -1,
 * which getCode then returns.
 */
package com.sybetia.collector;

/**
 * Exception class for handling collector exceptions
 *
 */
public class CollectorException extends Exception {

	private int code = -1; //default to unspecified error code
	
	private static final long serialVersionUID = 2782135573083914407L;

	public CollectorException() {
		super();
	}
	
	public CollectorException(String message) {
		super(message);
	}
	
	public CollectorException(Throwable cause) {
		super(cause);
	}

	public CollectorException(String message, Throwable cause) {
		super(message, cause);
	}

	public CollectorException(int code) {
		super();
		this.code = code;
	}

	public CollectorException(String message, int code) {
		super(message);
		this.code = code;
	}

	public CollectorException(String message, Throwable cause, int code) {
		super(message, cause);
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
}
