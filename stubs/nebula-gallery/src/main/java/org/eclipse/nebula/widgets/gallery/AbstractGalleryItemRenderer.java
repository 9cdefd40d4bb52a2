/*
 * Stand-in for the Nebula Gallery widget, which no registry here serves: the base of the renderers
 * that draw one item in the box the group renderer gives it.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

public abstract class AbstractGalleryItemRenderer {

	private Gallery gallery;

	public void setGallery(Gallery gallery) { this.gallery = gallery; }
	public Gallery getGallery() { return gallery; }

	public abstract void draw(GC gc, GalleryItem item, int index, int x, int y, int width, int height);

}
