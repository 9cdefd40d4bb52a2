/*
 * Reports why a file was rejected by the handler's extension, size or duplicate checks, carrying a
 * numeric code, the file name and, for size failures, the measured size in kilobytes.
 */
package com.sybetia.collector.content.file;

import com.sybetia.collector.CollectorException;

public class FileFilterException extends CollectorException {

	private static final long serialVersionUID = -3341299782392598491L;
	
	/**
	 * Codes run from 100 to 104, and getErrorMessage turns each one into the message passed to the
	 * superclass.
	 */
	public static final int EXTENSION_NOT_INCLUDED = 100;
	public static final int EXTENSION_EXCLUDED = 101;
	public static final int FILE_TOO_SMALL = 102;
	public static final int FILE_TOO_LARGE = 103;
	public static final int DUPLICATE_FILE = 104;
	
	private String fileName;
	private int fileSizeKB;
	
	/**
	 * Used for extension and duplicate failures, so fileSizeKB stays 0.
	 */
	public FileFilterException(int code, String fileName) {
		super(getErrorMessage(code), code);
		this.fileName = fileName;
	}

	public FileFilterException(int code, String fileName, int fileSizeKB) {
		super(getErrorMessage(code), code);
		this.fileName = fileName;
		this.fileSizeKB = fileSizeKB;
	}

	/**
	 * Any code outside these five, for example 99 or 105, yields "Unknown error".
	 */
	public static String getErrorMessage(int code) {
		if(code==EXTENSION_NOT_INCLUDED) {
			return "The file extension was not found in the include file extension filter."; 
		}
		else if(code==EXTENSION_EXCLUDED) {
			return "The file extension was found in the exclude file extension filter."; 
		}
		else if(code==FILE_TOO_SMALL) {
			return "File size is too small."; 
		}
		else if(code==FILE_TOO_LARGE) {
			return "File size is too large."; 
		}
		else if(code==DUPLICATE_FILE) {
			return "Duplicate file found, cannot overwrite file."; 
		}
		else { return "Unknown error"; }
	}
	
	public String getFileName() { return fileName; }
	public int getFileSizeKB() { return fileSizeKB; }

}
