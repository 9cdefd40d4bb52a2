/*
 * Holds one image file's location, inherited from FileItem, together with its pixel size and
 * header metadata as plain fields with getters and setters. loadImage in AbstractImageFileAdapter
 * fills width, height, colour depth and type, densities, resolution, orientation and keywords.
 * Compression type, file size, last modified date, physical size and format keep their defaults
 * unless set elsewhere.
 */
package com.sybetia.collector.content.file.image;

import com.sybetia.collector.content.file.FileItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An image file.
 */
public class ImageFile extends FileItem
{	
	private int width;
	private int height;
	/**
	 * colorType and orientation hold int codes copied as they are from the header reader, and this
	 * class gives them no meaning.
	 */
	private int colorDepth;
	private int colorType;
	private int resolution;
	private float xDensity;
	private float yDensity;
	private int compressionType;
	private int orientation;
	private long fileSize;
	/**
	 * Starts as an empty list, so getKeywords returns non-null until setKeywords replaces it. The
	 * getter hands out this live list, and loadImage appends header comments to it directly.
	 */
	private List<String> keywords = new ArrayList<String>();
	private Date lastModified;
	private float physicalWidthInches;
	private float physicalHeightInches;
	private int format;
	
	public ImageFile()
	{
	}
	
	public ImageFile(String uri)
	{
		super(uri);
	}
	
	public ImageFile(String fileRootPath, String uri)
	{
		super(fileRootPath, uri);
	}
	
	/**
	 * Sets only the size; every metadata field keeps its Java default of 0 or null, and keywords
	 * stays an empty list.
	 */
	public ImageFile(String uri, int width, int height)
	{
		super(uri);
		this.width = width;
		this.height = height;
	}
	
	
	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getColorDepth()
	{
		return colorDepth;
	}

	public void setColorDepth(int colorDepth)
	{
		this.colorDepth = colorDepth;
	}

	public int getColorType()
	{
		return colorType;
	}

	public void setColorType(int colorType)
	{
		this.colorType = colorType;
	}

	public int getResolution()
	{
		return resolution;
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public float getXDensity()
	{
		return xDensity;
	}

	public void setXDensity(float xDensity)
	{
		this.xDensity = xDensity;
	}

	public float getYDensity()
	{
		return yDensity;
	}

	public void setYDensity(float yDensity)
	{
		this.yDensity = yDensity;
	}

	public int getCompressionType()
	{
		return compressionType;
	}

	public void setCompressionType(int compressionType)
	{
		this.compressionType = compressionType;
	}	

	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public List<String> getKeywords()
	{
		return keywords;
	}

	/**
	 * Stores the caller's list itself rather than copying its contents, so later additions through
	 * getKeywords change the list the caller passed in.
	 */
	public void setKeywords(List<String> keywords)
	{
		this.keywords = keywords;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public Date getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}		

	public float getPhysicalWidthInches()
	{
		return physicalWidthInches;
	}

	public void setPhysicalWidthInches(float physicalWidthInches)
	{
		this.physicalWidthInches = physicalWidthInches;
	}

	public float getPhysicalHeightInches()
	{
		return physicalHeightInches;
	}

	public void setPhysicalHeightInches(float physicalHeightInches)
	{
		this.physicalHeightInches = physicalHeightInches;
	}

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}
}
