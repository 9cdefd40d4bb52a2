/*
 * Holds the storage settings for a collection: the root directory, how existing names are handled,
 * which modes name files, and a list of adapter settings looked up by adapter class or MIME type.
 * Each lookup scans the list in insertion order and returns the first match, or null when nothing
 * matches.
 */
package com.sybetia.collector.content.file;

import com.sybetia.collector.DuplicateMode;

import java.util.ArrayList;
import java.util.List;

public class FileSettings {
	
	private List<FileAdapterSettings> fileAdapterSettings = new ArrayList<FileAdapterSettings>();
	/**
	 * SKIP by default, so checkDuplicate rejects a name that already exists unless the mode is
	 * changed.
	 */
	private DuplicateMode duplicatesMode = DuplicateMode.SKIP;
	/**
	 * Stays null until set, and writeFile throws IllegalStateException while it is null.
	 */
	private String fileRootPath;

	private FileNameMode primaryFileNameMode = FileNameMode.SOURCE_PATH;
	private FileNameMode secondaryFileNameMode;
	
	public DuplicateMode getDuplicatesMode() { return duplicatesMode; }
	public void setDuplicatesMode(DuplicateMode duplicatesMode) {
		this.duplicatesMode = duplicatesMode;
	}
	
	public String getFileRootPath() { return fileRootPath; } 
	
	public FileNameMode getPrimaryFileNameMode() { return primaryFileNameMode; }
	public void setPrimaryFileNameMode(FileNameMode primaryFileNameMode) { this.primaryFileNameMode = primaryFileNameMode; }

	public FileNameMode getSecondaryFileNameMode() { return secondaryFileNameMode; }
	public void setSecondaryFileNameMode(FileNameMode secondaryFileNameMode) { this.secondaryFileNameMode = secondaryFileNameMode; }
	
	public void setFileRootPath(String fileRootPath) { this.fileRootPath = fileRootPath; }

	public List<FileAdapterSettings> getFileAdapterSettings() { return fileAdapterSettings; } 
	public void setFileAdapterSettings(List<FileAdapterSettings> fileAdapterSettings) {
		this.fileAdapterSettings = fileAdapterSettings;
	}
	
	/**
	 * Matches when the given class is the stored settings' own class or a subclass of it, so
	 * passing a subclass of a stored settings class still finds that entry.
	 */
	public FileAdapterSettings getFileAdapterSettings(Class<?> contentAdapterClass) {
		for(FileAdapterSettings adapter : fileAdapterSettings) {
			if(adapter.getClass().isAssignableFrom(contentAdapterClass)) { return adapter; }
		}
		return null;
	}
	public FileAdapterSettings getFileAdapterSettingsForMimeType(String mimeType) {
		for(FileAdapterSettings adapter : fileAdapterSettings) {
			if(adapter.canSupportMimeType(mimeType)) { return adapter; }
		}
		return null;
	}
	
	public void addFileAdapterSettings(FileAdapterSettings fileAdapterSettings) {
		this.fileAdapterSettings.add(fileAdapterSettings);
	}
}
