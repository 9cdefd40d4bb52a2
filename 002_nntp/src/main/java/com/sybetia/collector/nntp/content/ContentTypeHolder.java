package com.sybetia.collector.nntp.content;

import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.ContentSource;

/**
 * Carries the type chosen for the first adapter plus an optional secondary type the adapter sets
 * to trigger a second pass.
 */
public class ContentTypeHolder
	implements ContentSource {

	private ContentType primaryType;
	private ContentType secondaryType;

	private String mimeType;

	public ContentTypeHolder(ContentType primaryType) {
		super();
		this.primaryType = primaryType;
	}

	public ContentTypeHolder(ContentType primaryType, ContentType secondaryType) {
		super();
		this.primaryType = primaryType;
		this.secondaryType = secondaryType;
	}

	public ContentType getContentType() {
		return primaryType;
	}

	public ContentType getSecondaryType() {
		return secondaryType;
	}

	public void setSecondaryType(ContentType secondaryType) {
		this.secondaryType = secondaryType;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Despite its name, this field stores the written file path.
	 */
	public void setMimeType(String fileName) {
		this.mimeType = fileName;
	}
}
