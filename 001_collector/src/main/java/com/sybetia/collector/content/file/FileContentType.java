package com.sybetia.collector.content.file;

import com.sybetia.collector.content.ContentType;

/**
 * The content type of a file, given by its MIME type such as "image/jpeg".
 */
public class FileContentType implements ContentType {

	private String mimeType;

	public FileContentType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Whether the MIME type is of the media type, so "image/jpeg" is of "image".
	 */
	public boolean isMediaType(String mediaType) {
		// The appended slash keeps "image" from matching a type such as "imagex/foo". A null MIME
		// type matches nothing.
		return mimeType != null && mimeType.startsWith(mediaType + "/");
	}

	public String toString() {
		return mimeType;
	}

}
