package com.sybetia.eclipse.ui.image.views.thumbnail;

import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the group of thumbnails as a grid, then lets the gallery unload the thumbnails far from
 * the ones drawn.
 */
public class ThumbGroupRenderer extends NoGroupRenderer {

	@Override
	public void draw(GC gc, GalleryItem group, int y, Rectangle area) {
		// The visible range is read after super.draw, which sets it for this drawing; before that
		// it holds the previous one.
		super.draw(gc, group, y, area);
		((ThumbGallery) getGallery()).unloadOutside(group, getFirstVisibleIndex(), getLastVisibleIndex(), getVisibleRowCount(), getColumnCount());
	}

}
