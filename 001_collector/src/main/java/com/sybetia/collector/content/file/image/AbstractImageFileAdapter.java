/*
 * Reads an image file's header into an ImageFile, then accepts or rejects the image against the
 * size and orientation limits in ImageFileAdapterSettings. loadImage runs two stages in order. The
 * first opens the file, fills the ImageFile's size and metadata, and closes the stream. The second
 * reads the size back and throws an ImageFileException that carries the failing code and size.
 * Rejections stay ImageFileExceptions, while any other failure is wrapped in a
 * ContentAdapterException.
 */
package com.sybetia.collector.content.file.image;

import com.sybetia.collector.FilterMode;
import com.sybetia.collector.content.ContentAdapterException;
import com.sybetia.collector.content.file.AbstractFileContentHandler;
import com.sybetia.collector.content.file.FileSettings;

import java.awt.Dimension;
import java.io.FileInputStream;

/**
 * Provides basic image file adapter functionality. 
 */
public abstract class AbstractImageFileAdapter extends AbstractFileContentHandler
{
	/**
	 * Returns the filled ImageFile only if it passes every enabled check. Checks run in order:
	 * orientation, minimum and maximum width and height, then the exact size list, so the first
	 * one that fails decides the error code.
	 */
	protected ImageFile loadImage(FileSettings fileSettings, ImageFileAdapterSettings adapSettings, String uri) throws ContentAdapterException, ImageFileException
	{		
		ImageFile imageFile = new ImageFile(fileSettings.getFileRootPath(), uri);
		FileInputStream in = null;
		
		// Try reading the header
		try {
			in = new FileInputStream(uri);
			com.sybetia.imaging.ImageHeaderReader metaReader = new com.sybetia.imaging.ImageHeaderReader();
			metaReader.setInput(in);
			metaReader.setStrictMode(true);
			metaReader.setCollectComments(true);
			
			// Checked before any field is read, so an unrecognised file stops here with
			// UNSUPPORTED_FORMAT and no size.
			if (!metaReader.isSupportedFormat()) throw new ImageFileException(ImageFileException.UNSUPPORTED_FORMAT, uri);
			
			int width = metaReader.getWidth();
			int height = metaReader.getHeight();
			imageFile.setWidth(width);
			imageFile.setHeight(height);
			imageFile.setColorDepth(metaReader.getColorDepth());
			imageFile.setYDensity(metaReader.getYDensity());
			imageFile.setXDensity(metaReader.getXDensity());
			imageFile.setColorType(metaReader.getColorType());
			imageFile.setResolution(metaReader.getResolution());
			imageFile.setOrientation(metaReader.getOrientation());
			imageFile.setKeywords(metaReader.getKeywords());
			// Comments are appended to the same list that setKeywords just installed, so keywords
			// and comments end up together in one list.
			if (metaReader.getCommentCount() > 0) {
				for (int i = 0; i < metaReader.getCommentCount(); i++) {
					imageFile.getKeywords().add(metaReader.getComment(i));
				}
			}
			
			if (logger.isDebugEnabled()) logger.debug("Detected image size " + width + " x " + height);
		} catch (ImageFileException e) {
			// Rethrown unchanged so that an unsupported format is not wrapped in the generic
			// ContentAdapterException below.
			throw e;
		} catch (Exception e) {
			throw new ContentAdapterException("Error while reading image header", e);
		} finally {
			// Any exception from close is ignored, including the one when the stream was never
			// opened, so it cannot replace the exception already being thrown.
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		
		// Check if the image meets the filter requirements
		try {
			int width = imageFile.getWidth();
			int height = imageFile.getHeight();
			
			// A square image such as 500 x 500 passes both LANDSCAPE and PORTRAIT, because only a
			// strictly larger other side rejects it; 800 x 600 under PORTRAIT fails with
			// NOT_PORTRAIT.
			if (adapSettings.getImageOrientationFilter() == ImageOrientation.LANDSCAPE) {
				if (height > width) throw new ImageFileException(ImageFileException.NOT_LANDSCAPE, uri, width, height);
			} else if (adapSettings.getImageOrientationFilter() == ImageOrientation.PORTRAIT) {
				if (width > height) throw new ImageFileException(ImageFileException.NOT_PORTRAIT, uri, width, height);
			}
			if (adapSettings.isEnableMinWidth()) {
				if (adapSettings.getMinImageSize().width > width) throw new ImageFileException(ImageFileException.WIDTH_TOO_SMALL, uri, width, height);
			}
			if (adapSettings.isEnableMaxWidth()) {
				// A maximum of -1 means no upper bound; with a maximum of 1024, an image 1280 wide
				// fails with WIDTH_TOO_LARGE.
				if (adapSettings.getMaxImageSize().width != -1 && adapSettings.getMaxImageSize().width < width) throw new ImageFileException(ImageFileException.WIDTH_TOO_LARGE, uri, width, height);
			}
			if (adapSettings.isEnableMinHeight()) {
				if (adapSettings.getMinImageSize().height > height) throw new ImageFileException(ImageFileException.HEIGHT_TOO_SMALL, uri, width, height);
			}
			if (adapSettings.isEnableMaxHeight()) {
				if (adapSettings.getMaxImageSize().height != -1 && adapSettings.getMaxImageSize().height < height) throw new ImageFileException(ImageFileException.HEIGHT_TOO_LARGE, uri, width, height);
			}
			if (adapSettings.getImageSizeFilterMode() != FilterMode.DISABLE) {
				// Dimension equality needs both sides to match exactly, so with INCLUDE and a list
				// holding 1920 x 1080, a 1920 x 1200 image fails with SIZE_NOT_INCLUDED.
				boolean inFilter = adapSettings.getImageSizeFilter().contains(new Dimension(width, height));
				if (adapSettings.getImageSizeFilterMode() == FilterMode.INCLUDE && !inFilter) {
					throw new ImageFileException(ImageFileException.SIZE_NOT_INCLUDED, uri, width, height);
				} else if (adapSettings.getImageSizeFilterMode() == FilterMode.EXCLUDE && inFilter) {
					throw new ImageFileException(ImageFileException.SIZE_EXCLUDED, uri, width, height);
				}
			}
			
			// The image has been accepted
			logger.info("Image accepted by size filter: " + uri);
		} catch (ImageFileException e) {
			throw e;
		} catch (Exception e) {
			throw new ContentAdapterException("Error while processing image dimensions", e);
		}
		
		return imageFile;
	}
}
