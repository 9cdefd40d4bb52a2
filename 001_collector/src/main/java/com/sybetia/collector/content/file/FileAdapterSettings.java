/*
 * Defines the settings one content adapter type carries: a MIME type test that FileSettings uses
 * to pick settings for content, plus the extension and kilobyte size filters that
 * AbstractFileContentHandler checks against file names and sizes.
 */
package com.sybetia.collector.content.file;

import com.sybetia.collector.FilterMode;

import java.util.List;

public interface FileAdapterSettings {
	/**
	 * FileSettings returns the first registered settings for which this returns true.
	 */
	public boolean canSupportMimeType(String mimeType);

	public List<String> getExtensionFilter();
	public void setExtensionFilter(List<String> extensionFilter);
	
	public FilterMode getExtensionFilterMode();
	public void setExtensionFilterMode(FilterMode extensionFilterMode);
	
	public boolean isEnableMinFileSizeKB();
	public void setEnableMinFileSizeKB(boolean enableMinFileSizeKB);
	
	public boolean isEnableMaxFileSizeKB();
	public void setEnableMaxFileSizeKB(boolean enableMaxFileSizeKB);
	
	public int getMinFileSizeKB();
	public void setMinFileSizeKB(int minFileSizeKB);
	
	public int getMaxFileSizeKB();
	public void setMaxFileSizeKB(int maxFileSizeKB);
}
