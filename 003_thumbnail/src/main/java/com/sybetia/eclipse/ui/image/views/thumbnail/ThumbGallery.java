package com.sybetia.eclipse.ui.image.views.thumbnail;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The gallery of the thumbnail view: one group holds an item for each image, and the thumbnails
 * of the items far from the visible ones are unloaded after each drawing.
 */
public class ThumbGallery extends Gallery {

	public ThumbGallery(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Removes every item and leaves one empty group for the images.
	 */
	public void resetGallery() {
		deselectAll();
		removeAll();
		// Afterwards this empty group is the gallery's only item.
		new GalleryItem(this, SWT.NONE);
	}

	/**
	 * Unloads the thumbnails of the group's items outside a buffer around the visible ones.
	 */
	void unloadOutside(GalleryItem group, int firstVisible, int lastVisible, int visibleRowCount, int columnCount) {
		// A range whose last index comes before its first unloads nothing.
		if (lastVisible >= firstVisible) {
			new ThumbUnloader(group, new int[] {firstVisible, lastVisible}, visibleRowCount, columnCount).run();
		}
	}

}
