package com.sybetia.collector.nntp;

import com.sybetia.collector.content.ContentType;

/**
 * A wrapper class for Encoding objects, to provide an equals method that
 * compares the encoding objects instead of their wrappers. 
 */
public class EncodingWrapper implements ContentType {
	private Encoding encoding;
	
	public EncodingWrapper(Encoding encoding) {
		this.encoding = encoding;
	}
	
	public Encoding getEncoding() {
		return encoding;
	}
	
	/**
	 * Equality depends on what is compared: against a bare Encoding it compares the wrapped value,
	 * and against another wrapper it compares by identity.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Encoding) {
			Encoding e = (Encoding)obj;
			return e.equals(encoding);
		} else if (obj instanceof EncodingWrapper) {
			EncodingWrapper w = (EncodingWrapper)obj;
			return encoding == w.encoding;
		}
		return super.equals(obj);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(encoding);
	}
	
	public String toString() {
		// With a null encoding this falls back to the default Object form instead of failing.
		if (encoding != null)
			return encoding.toString();
		return super.toString();
	}
}
