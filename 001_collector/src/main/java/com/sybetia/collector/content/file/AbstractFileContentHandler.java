package com.sybetia.collector.content.file;

import com.sybetia.H.G;
import com.sybetia.H.J;
import com.sybetia.collector.DuplicateMode;
import com.sybetia.collector.FilterMode;

import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class AbstractFileContentHandler implements com.sybetia.collector.content.ContentAdapter {

	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Returns the name to write under. SKIP throws DUPLICATE_FILE, OVERWRITE keeps the name, and
	 * any other mode keeps applying J.X until J.L no longer reports a match.
	 */
	protected String checkDuplicate(FileSettings fileSettings, String fileName) throws FileFilterException {
		if(!J.L(fileName) ) { 
			if(logger.isDebugEnabled()) { logger.debug("File duplicate filter found no duplicates: " + fileName); }
			return fileName;
		}
		if(logger.isDebugEnabled()) { logger.debug("File duplicate filter found duplicate: " + fileName); }
		//found duplicate already exists, throw error or append filename
		if( fileSettings.getDuplicatesMode()==DuplicateMode.SKIP ) { throw new FileFilterException(FileFilterException.DUPLICATE_FILE, fileName); }
		else if( fileSettings.getDuplicatesMode()==DuplicateMode.OVERWRITE ) { return fileName; }
		else {
			// This loop ends only once J.X produces a name for which J.L returns false.
			while(J.L(fileName)) {
				fileName = J.X(fileName);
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
					if(G.A(fileName, ext, true)) {
						if(logger.isDebugEnabled()) { logger.debug("File extension filter found extension " + fileName + " in include filter: " + ext); }
						return;
					}
				}
				throw new FileFilterException(FileFilterException.EXTENSION_NOT_INCLUDED, fileName);
			}
			else if(fileExtensionFilterMode==FilterMode.EXCLUDE) {
				for(String ext : fileAdapterSettings.getExtensionFilter()) {
					if(G.A(fileName, ext, true)) {
						throw new FileFilterException(FileFilterException.EXTENSION_EXCLUDED, fileName);
					}
				}
			}
		}
	}

	protected void checkFileSize(FileAdapterSettings fileAdapterSettings, String fileName) throws FileFilterException {
		checkFileSize(fileAdapterSettings, fileName, J.B(java.lang.Long.valueOf(J.D(fileName)).longValue() ));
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
		// The J.L check happens before the root path is validated, so J.W can run even when this
		// method then throws IllegalStateException.
		if(J.L(fileName)) { J.W(fileName); }
		String path = J.B(fileName); 
		String rootPath = fileSettings.getFileRootPath();
		if(rootPath==null) { throw new IllegalStateException("Must set root file path in FileSettings"); }
		J.B(path, rootPath);
	}

	/**
	 * Removes a stored file, such as one that a filter rejected after it was written.
	 */
	protected void deleteImage(FileSettings fileSettings, String fileName) {
		J.W(fileName);
	}
	
}
