/*
 * Holds the per-adapter filter settings that AbstractFileContentHandler reads in checkExtension
 * and checkFileSize, and leaves canSupportMimeType to subclasses. By default every filter is off:
 * the extension list is empty, the mode is DISABLE, and both size limits are disabled at zero.
 */
package com.sybetia.collector.content.file;

import com.sybetia.collector.FilterMode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFileAdapterSettings implements FileAdapterSettings {
	
	private boolean enableMinFileSizeKB = false;
	private boolean enableMaxFileSizeKB = false;
	private int minFileSizeKB = 0;
	private int maxFileSizeKB = 0;
	private List<String> extensionFilter = new ArrayList<String>();
	/**
	 * Under INCLUDE an empty list rejects every file, since no extension can match; under EXCLUDE
	 * an empty list rejects none.
	 */
	private FilterMode extensionFilterMode = FilterMode.DISABLE;

	public List<String> getExtensionFilter() { return extensionFilter; } 
	/**
	 * Stores the caller's list itself, so later changes to that list change the filter.
	 */
	public void setExtensionFilter(List<String> extensionFilter) {
		this.extensionFilter = extensionFilter;
	}

	public FilterMode getExtensionFilterMode() { return extensionFilterMode;} 
	public void setExtensionFilterMode(FilterMode extensionFilterMode) {
		this.extensionFilterMode = extensionFilterMode;
	}

	public boolean isEnableMinFileSizeKB() { return enableMinFileSizeKB; }
	public void setEnableMinFileSizeKB(boolean enableMinFileSizeKB) {
		this.enableMinFileSizeKB = enableMinFileSizeKB;
	}

	public boolean isEnableMaxFileSizeKB() { return enableMaxFileSizeKB; }
	public void setEnableMaxFileSizeKB(boolean enableMaxFileSizeKB) {
		this.enableMaxFileSizeKB = enableMaxFileSizeKB;
	}

	
	public int getMinFileSizeKB() {
		return minFileSizeKB;
	}

	public void setMinFileSizeKB(int minFileSizeKB) { 
		this.minFileSizeKB = minFileSizeKB;
	}

	public int getMaxFileSizeKB() { 
		return maxFileSizeKB;
	}

	/**
	 * A value of -1 lifts the upper limit even when it is enabled, because checkFileSize skips the
	 * comparison for -1.
	 */
	public void setMaxFileSizeKB(int maxFileSizeKB) { 
		this.maxFileSizeKB = maxFileSizeKB;
	}

}
