package com.sybetia.collector.content.file.image;

/**
 * Indicates the type of image orientation.
 */
public enum  ImageOrientation
{
	/**
	 * The image can be in any orientation (landscape or portrait).
	 */
	ANY,
	/**
	 * The image must be in landscape orientation.
	 */
	LANDSCAPE,
	/**
	 * The image must be in portrait orientation.
	 */
	PORTRAIT
}
