package com.sybetia.collector.content.file;

import com.sybetia.collector.Item;

import java.io.File;

/**
 * A file stored under the file root path, collected from another item.
 */
public class FileItem implements Item {

	private String fileRootPath;
	private String uri;
	private String name;
	/**
	 * The item the file was collected from, such as an article.
	 */
	private Item item;

	/**
	 * Every field stays null until it is set.
	 */
	public FileItem() {
	}

	public FileItem(String uri) {
		this.uri = uri;
	}

	/**
	 * Only this constructor sets the root path; the other two leave getFileRootPath null.
	 */
	public FileItem(String fileRootPath, String uri) {
		this.fileRootPath = fileRootPath;
		this.uri = uri;
	}

	public String getUri() { return uri; }
	public void setUri(String uri) { this.uri = uri; }

	public String getFileRootPath() { return fileRootPath; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public Item getItem() { return item; }
	public void setItem(Item item) { this.item = item; }

	/**
	 * Returns the size of the stored file in bytes, 0 when it does not exist.
	 */
	public long getSize() {
		// Reads uri as the file path, without joining it to the root path. File.length gives 0 for
		// a missing file.
		return new File(uri).length();
	}

}
