/*
 * Signals why an image was rejected. An int code from 200 to 208 names the reason, and the failing
 * image's width and height travel with it so callers can report the size. getErrorMessage turns a
 * code into a fixed English sentence.
 */
package com.sybetia.collector.content.file.image;

import com.sybetia.collector.content.file.FileFilterException;

/**
 * Reports an error while processing an image file.
 */
public class ImageFileException extends FileFilterException
{	
	private static final long serialVersionUID = 3694923538440922406L;
	
	public static final int UNSUPPORTED_FORMAT = 200;
	public static final int NOT_LANDSCAPE = 201;
	public static final int NOT_PORTRAIT = 202;
	public static final int WIDTH_TOO_SMALL = 203;
	public static final int WIDTH_TOO_LARGE = 204;
	public static final int HEIGHT_TOO_SMALL = 205;
	public static final int HEIGHT_TOO_LARGE = 206;
	public static final int SIZE_NOT_INCLUDED = 207;
	public static final int SIZE_EXCLUDED = 208;
	
	private int width;
	private int height;
	
	/**
	 * Leaves width and height at 0; loadImage uses this for UNSUPPORTED_FORMAT, where no size is
	 * known yet.
	 */
	public ImageFileException(int errorCode, String uri)
	{
		super(errorCode, uri);
	}

	public ImageFileException(int errorCode, String uri, int width, int height)
	{
		super(errorCode, uri);
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Takes the URI, width and height from the image itself instead of passing them separately.
	 */
	public ImageFileException(int errorCode, ImageFile file)
	{
		super(errorCode, file.getUri());
		this.width = file.getWidth();
		this.height = file.getHeight();
	}
	
	
	/**
	 * Any code outside 200 to 208 returns Unknown error.
	 */
	public static String getErrorMessage(int errorCode)
	{
		if (errorCode == UNSUPPORTED_FORMAT) {
			return "Not a supported image file format.";
		} else if (errorCode == NOT_LANDSCAPE) {
			return "Image is not in landscape orientation.";
		} else if (errorCode == NOT_PORTRAIT) {
			return "Image is not in portrait orientation.";
		} else if (errorCode == WIDTH_TOO_SMALL) {
			return "Image width is too small.";
		} else if (errorCode == WIDTH_TOO_LARGE) {
			return "Image width is too large.";
		} else if (errorCode == HEIGHT_TOO_SMALL) {
			return "Image height is too small.";
		} else if (errorCode == HEIGHT_TOO_LARGE) {
			return "Image height is too large.";
		} else if (errorCode == SIZE_NOT_INCLUDED) {
			return "The image size was not found in the include image size filter.";
		} else if (errorCode == SIZE_EXCLUDED) {
			return "The image size was found in the exclude image size filter.";
		} else {
			return "Unknown error";
		}
	}

	public int getWidth()
	{
		return width;
	}


	public int getHeight()
	{
		return height;
	}	
}
