/*
 * Checked exception thrown by ArticleCache methods; the four constructors match those of
 * Exception, taking a message, a cause, both or neither.
 */
package com.sybetia.collector.nntp;

public class CacheException extends Exception {
	private static final long serialVersionUID = 4811002349094429236L;

	public CacheException() {
		super();
	}

	public CacheException(String message) {
		super(message);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
