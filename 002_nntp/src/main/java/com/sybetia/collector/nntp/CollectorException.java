/*
 * Exception in the NNTP package that extends the general collector exception of the same simple
 * name, so code here must choose between them by import or full name; each constructor passes
 * straight to that parent.
 */
package com.sybetia.collector.nntp;

/**
 * Exception class for an internal collector error
 */
public class CollectorException extends com.sybetia.collector.CollectorException {

	private static final long serialVersionUID = -4625276975132805030L;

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
}
