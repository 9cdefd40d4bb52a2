/*
 * Stand-in for the Nebula Gallery widget, which no registry here serves: an item of the gallery,
 * either a group, whose parent is the gallery, or an image item of a group.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Item;

public class GalleryItem extends Item {

	private Gallery gallery;
	private GalleryItem group;
	List<GalleryItem> items = new ArrayList<GalleryItem>();

	public GalleryItem(Gallery parent, int style) {
		super(parent, style);
		gallery = parent;
		parent.groups.add(this);
		gallery.itemsChanged();
	}

	public GalleryItem(GalleryItem parent, int style) {
		super(parent.gallery, style);
		gallery = parent.gallery;
		group = parent;
		parent.items.add(this);
		gallery.itemsChanged();
	}

	/**
	 * Items of other packages may extend it.
	 */
	@Override
	protected void checkSubclass() {
	}

	public Gallery getParent() {
		return gallery;
	}

	public GalleryItem[] getItems() {
		return items.toArray(new GalleryItem[0]);
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GalleryItem item : getItems()) {
			item.dispose();
		}
		if (group != null) {
			group.items.remove(this);
		} else {
			gallery.groups.remove(this);
		}
		super.dispose();
		gallery.itemRemoved(this);
	}

}
