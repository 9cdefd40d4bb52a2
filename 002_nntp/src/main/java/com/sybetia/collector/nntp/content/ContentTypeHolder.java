/*
 * Carries content types and a file name between the adapters of one NNTPContentService call. The
 * service sets the primary type, and the primary adapter fills in the secondary type and the
 * written file name for the secondary adapter to read.
 */
package com.sybetia.collector.nntp.content;

import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.ContentSource;

public class ContentTypeHolder
	implements ContentSource {

	private ContentType primaryType;
	private ContentType secondaryType;

	private String fileName;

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

	/**
	 * Returns the path of the file that the primary adapter wrote.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
