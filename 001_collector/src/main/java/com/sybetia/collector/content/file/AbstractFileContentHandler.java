package com.sybetia.collector.content.file;

import com.sybetia.collector.DuplicateMode;
import com.sybetia.collector.FilterMode;
import com.sybetia.util.FileUtil;
import com.sybetia.util.StringUtil;

import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class AbstractFileContentHandler implements com.sybetia.collector.content.ContentAdapter {

	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Returns the name to write under. SKIP throws DUPLICATE_FILE, OVERWRITE keeps the name, and
	 * any other mode keeps applying FileUtil.getNextFileName until FileUtil.exists no longer reports
	 * a match.
	 */
	protected String checkDuplicate(FileSettings fileSettings, String fileName) throws FileFilterException {
		if(!FileUtil.exists(fileName) ) { 
			if(logger.isDebugEnabled()) { logger.debug("File duplicate filter found no duplicates: " + fileName); }
			return fileName;
		}
		if(logger.isDebugEnabled()) { logger.debug("File duplicate filter found duplicate: " + fileName); }
		//found duplicate already exists, throw error or append filename
		if( fileSettings.getDuplicatesMode()==DuplicateMode.SKIP ) { throw new FileFilterException(FileFilterException.DUPLICATE_FILE, fileName); }
		else if( fileSettings.getDuplicatesMode()==DuplicateMode.OVERWRITE ) { return fileName; }
		else {
			// This loop ends only once FileUtil.getNextFileName produces a name for which
			// FileUtil.exists returns false.
			while(FileUtil.exists(fileName)) {
				fileName = FileUtil.getNextFileName(fileName);
			}
			if(logger.isDebugEnabled()) { logger.debug("File duplicate filter generated new filename: " + fileName); }
			return fileName;
		}
	}

	protected void checkExtension(FileAdapterSettings fileAdapterSettings, String fileName) throws FileFilterException {
		FilterMode fileExtensionFilterMode = fileAdapterSettings.getExtensionFilterMode();
		if(fileExtensionFilterMode==FilterMode.DISABLE) { 
			if(logger.isDebugEnabled()) { logger.debug("File extension filter disabled, skipping filter."); }
			return; 
		}
		else {
			// The first matching extension accepts the file; getting through the whole list
			// without a match rejects it.
			if(fileExtensionFilterMode==FilterMode.INCLUDE) {
				for(String ext : fileAdapterSettings.getExtensionFilter()) {
					if(StringUtil.endsWith(fileName, ext, true)) {
						if(logger.isDebugEnabled()) { logger.debug("File extension filter found extension " + fileName + " in include filter: " + ext); }
						return;
					}
				}
				throw new FileFilterException(FileFilterException.EXTENSION_NOT_INCLUDED, fileName);
			}
			else if(fileExtensionFilterMode==FilterMode.EXCLUDE) {
				for(String ext : fileAdapterSettings.getExtensionFilter()) {
					if(StringUtil.endsWith(fileName, ext, true)) {
						throw new FileFilterException(FileFilterException.EXTENSION_EXCLUDED, fileName);
					}
				}
			}
		}
	}

	protected void checkFileSize(FileAdapterSettings fileAdapterSettings, String fileName) throws FileFilterException {
		checkFileSize(fileAdapterSettings, fileName, FileUtil.toKilobytes(FileUtil.getFileSize(fileName)));
	}
	/**
	 * Bounds are checked inclusively, so a size equal to the minimum or the maximum is accepted.
	 * For example, with min 10 and max 100, sizes 10 and 100 both pass while 9 and 101 throw.
	 */
	protected void checkFileSize(FileAdapterSettings fileAdapterSettings, String fileName, int fileSizeKB) throws FileFilterException {
		if(fileAdapterSettings.isEnableMinFileSizeKB() && fileAdapterSettings.getMinFileSizeKB() > fileSizeKB) {
			throw new FileFilterException(FileFilterException.FILE_TOO_SMALL, fileName, fileSizeKB);
		}		
		// A maximum of -1 means unlimited even when the check is enabled.
		if(fileAdapterSettings.isEnableMaxFileSizeKB() && 
				!(fileAdapterSettings.getMaxFileSizeKB()==-1) &&
				fileAdapterSettings.getMaxFileSizeKB() < fileSizeKB
			) {
			throw new FileFilterException(FileFilterException.FILE_TOO_LARGE, fileName, fileSizeKB);
		}		
	}
	
	protected void writeFile(FileSettings fileSettings, String fileName) throws IOException {
		// The FileUtil.exists check happens before the root path is validated, so FileUtil.delete
		// can run even when this method then throws IllegalStateException.
		if(FileUtil.exists(fileName)) { FileUtil.delete(fileName); }
		String path = FileUtil.getParent(fileName); 
		String rootPath = fileSettings.getFileRootPath();
		if(rootPath==null) { throw new IllegalStateException("Must set root file path in FileSettings"); }
		FileUtil.mkdirs(path, rootPath);
	}

	/**
	 * Removes a stored file, such as one that a filter rejected after it was written.
	 */
	protected void deleteImage(FileSettings fileSettings, String fileName) {
		FileUtil.delete(fileName);
	}
	
}
