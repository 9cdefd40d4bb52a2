package com.sybetia.eclipse.ui.image.views.thumbnail;

import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Shows the thumbnail of the first selected item under the pointer while it is dragged.
 */
public class ThumbDragSourceEffect extends DragSourceEffect {

	private ThumbGallery gallery;

	public ThumbDragSourceEffect(ThumbGallery gallery) {
		super(gallery);
		this.gallery = gallery;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		GalleryItem[] selected = gallery.getSelection();
		// Only the first selected item gives the drag image. With nothing selected, event.image is
		// left unchanged.
		if (selected.length > 0) {
			event.image = selected[0].getImage();
		}
	}

}
