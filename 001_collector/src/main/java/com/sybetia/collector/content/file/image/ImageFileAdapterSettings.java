/*
 * Holds the limits that loadImage checks and decides which MIME types an image adapter accepts. By
 * default every check is off: each enable flag is false, the size filter mode is DISABLE and the
 * orientation filter is ANY. A fresh settings object therefore accepts an image of any size and
 * shape.
 */
package com.sybetia.collector.content.file.image;

import com.sybetia.collector.FilterMode;
import com.sybetia.collector.content.file.AbstractFileAdapterSettings;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings for an image file adapter.
 */
public class ImageFileAdapterSettings extends AbstractFileAdapterSettings
{
	private boolean enableMinWidth = false;
	private boolean enableMinHeight = false;
	private boolean enableMaxWidth = false;
	private boolean enableMaxHeight = false;
	/**
	 * Each side of these sizes is read only when its own enable flag is set, so width and height
	 * bounds switch on independently.
	 */
	private Dimension minImageSize = new Dimension();
	/**
	 * Starts at 0 x 0, and only -1 turns a maximum off. Enabling a maximum check without setting
	 * this rejects every image wider or taller than 0.
	 */
	private Dimension maxImageSize = new Dimension();
	/**
	 * Matched by exact Dimension equality, and consulted only when imageSizeFilterMode is INCLUDE
	 * or EXCLUDE.
	 */
	private List<Dimension> imageSizeFilter = new ArrayList<Dimension>();
	private FilterMode imageSizeFilterMode = FilterMode.DISABLE;
	private ImageOrientation imageOrientationFilter = ImageOrientation.ANY;
	
	
	@Override
	public boolean canSupportMimeType(String mimeType)
	{
		// Substring matching lets a type with parameters, such as image/png; name=a, match.
		// String.contains is case-sensitive, though, so IMAGE/PNG returns false.
		if (mimeType.contains("image/jpeg")) {
			return true;
		} else if (mimeType.contains("image/gif")) {
			return true;
		} else if (mimeType.contains("image/png")) {
			return true;
		} else if (mimeType.contains("image/tiff")) {
			return true;
		} else if (mimeType.contains("image/bmp")) {
			return true;
		} else {
			return false;
		}
	}	
	
	public boolean isEnableMinWidth()
	{
		return enableMinWidth;
	}

	public void setEnableMinWidth(boolean enableMinWidth)
	{
		this.enableMinWidth = enableMinWidth;
	}

	public boolean isEnableMinHeight()
	{
		return enableMinHeight;
	}

	public void setEnableMinHeight(boolean enableMinHeight)
	{
		this.enableMinHeight = enableMinHeight;
	}

	public boolean isEnableMaxWidth()
	{
		return enableMaxWidth;
	}

	public void setEnableMaxWidth(boolean enableMaxWidth)
	{
		this.enableMaxWidth = enableMaxWidth;
	}

	public boolean isEnableMaxHeight()
	{
		return enableMaxHeight;
	}

	public void setEnableMaxHeight(boolean enableMaxHeight)
	{
		this.enableMaxHeight = enableMaxHeight;
	}	

	public Dimension getMinImageSize()
	{
		return minImageSize;
	}

	public void setMinImageSize(Dimension minImageSize)
	{
		this.minImageSize = minImageSize;
	}

	public Dimension getMaxImageSize()
	{
		return maxImageSize;
	}

	public void setMaxImageSize(Dimension maxImageSize)
	{
		this.maxImageSize = maxImageSize;
	}

	public List<Dimension> getImageSizeFilter()
	{
		return imageSizeFilter;
	}

	public void setImageSizeFilter(List<Dimension> imageSizeFilter)
	{
		this.imageSizeFilter = imageSizeFilter;
	}

	public FilterMode getImageSizeFilterMode()
	{
		return imageSizeFilterMode;
	}

	public void setImageSizeFilterMode(FilterMode imageSizeFilterMode)
	{
		this.imageSizeFilterMode = imageSizeFilterMode;
	}

	public ImageOrientation getImageOrientationFilter()
	{
		return imageOrientationFilter;
	}

	public void setImageOrientationFilter(ImageOrientation imageOrientationFilter)
	{
		this.imageOrientationFilter = imageOrientationFilter;
	}
}
