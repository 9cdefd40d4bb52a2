/*
 * Wraps a string value as content, compares references by that value, and tests it for substrings.
 */
package com.sybetia.collector.content.file;

public class FileReference implements com.sybetia.collector.content.ContentType {
	
	private String value;

	public FileReference(String value) {
		this.value = value;
	}
	
	public String getValue() { return value; }
	public boolean contains(String value) { 
		return this.value.indexOf(value)!=-1; 
	}

	/**
	 * Two references are equal when their strings match; any other object falls back to identity
	 * comparison.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof FileReference) {
			FileReference ref = (FileReference)obj;
			return this.value.equals(ref.value);
		}
		else {
			return super.equals(obj);
		}
	}
	
	public String toString() {
		return value;
	}

}
