package com.sybetia.eclipse.ui.image.views.thumbnail;

import com.sybetia.eclipse.ui.image.Activator;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;

/**
 * The gallery item of an image file. Its thumbnail is loaded when it is first drawn and unloaded
 * when it scrolls far out of view.
 */
public class ThumbGalleryItem extends GalleryItem {

	private IFile sourceImageFile;

	public ThumbGalleryItem(GalleryItem group, int style, IFile sourceImageFile) {
		super(group, style);
		this.sourceImageFile = sourceImageFile;
		setText(sourceImageFile.getName());
		// the drag source hands this path on to the drop target
		setData("location", sourceImageFile.getLocation().toOSString());
	}

	public IFile getSourceImageFile() {
		return sourceImageFile;
	}

	/**
	 * Returns the thumbnail, or null while it has not been made.
	 */
	@Override
	public Image getImage() {
		Image image = super.getImage();
		if (image == null) {
			File thumb = Activator.getThumbFile(sourceImageFile);
			if (thumb.exists()) {
				try {
					image = new Image(getDisplay(), thumb.getPath());
					// Cached through the item so later draws reuse the loaded image instead of
					// reading the file again.
					super.setImage(image);
				} catch (SWTException e) {
					// A thumb file that SWT cannot read leaves the item without an image, so
					// loading is tried again on the next draw.
					image = null;
				}
			}
		}
		return image;
	}

	/**
	 * Frees the thumbnail; it is loaded again when it is drawn.
	 */
	public void unload() {
		Image image = super.getImage();
		if (image != null) {
			// Cleared before disposing, so getImage never hands back a disposed image.
			super.setImage(null);
			image.dispose();
		}
	}

	@Override
	public void dispose() {
		// unload reads the image, which SWT refuses on a disposed item, so a second dispose skips
		// it.
		if (!isDisposed()) {
			unload();
		}
		super.dispose();
	}

}
