/*
 * Stand-in for the Nebula Gallery widget, which no registry here serves: lays the items of a group
 * out in rows of as many items as the width holds, with no group title, and remembers which items
 * its last drawing showed.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class NoGroupRenderer {

	private Gallery gallery;
	private int itemWidth = 80;
	private int itemHeight = 80;
	private int minMargin;
	private boolean autoMargin;
	private int columnCount = 1;
	private int visibleRowCount;
	private int firstVisibleIndex;
	private int lastVisibleIndex = -1;

	public void setGallery(Gallery gallery) { this.gallery = gallery; }
	public Gallery getGallery() { return gallery; }
	public void setItemWidth(int itemWidth) { this.itemWidth = itemWidth; }
	public void setItemHeight(int itemHeight) { this.itemHeight = itemHeight; }

	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	public void setMinMargin(int minMargin) { this.minMargin = minMargin; }

	/**
	 * Spreads the room left in a row evenly between the items.
	 */
	public void setAutoMargin(boolean autoMargin) { this.autoMargin = autoMargin; }

	public int getColumnCount() { return columnCount; }
	public int getVisibleRowCount() { return visibleRowCount; }
	public int getFirstVisibleIndex() { return firstVisibleIndex; }
	public int getLastVisibleIndex() { return lastVisibleIndex; }

	private int columns(int width) {
		return Math.max(1, (width - minMargin) / (itemWidth + minMargin));
	}

	private int margin(int width) {
		int columns = columns(width);
		return autoMargin ? Math.max(minMargin, (width - columns * itemWidth) / (columns + 1)) : minMargin;
	}

	public int getHeight(GalleryItem group, int width) {
		int rows = (group.getItemCount() + columns(width) - 1) / columns(width);
		return rows * (itemHeight + minMargin) + minMargin;
	}

	/**
	 * Draws the items of the group that lie in the area, the group's top being at y.
	 */
	public void draw(GC gc, GalleryItem group, int y, Rectangle area) {
		columnCount = columns(area.width);
		int margin = margin(area.width);
		int rowHeight = itemHeight + minMargin;
		int firstRow = Math.max(0, (area.y - y - minMargin) / rowHeight);
		int lastRow = (area.y + area.height - y) / rowHeight;
		GalleryItem[] items = group.getItems();
		firstVisibleIndex = Math.min(firstRow * columnCount, items.length);
		lastVisibleIndex = Math.min((lastRow + 1) * columnCount, items.length) - 1;
		visibleRowCount = lastRow - firstRow + 1;
		for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
			int x = margin + (i % columnCount) * (itemWidth + margin);
			int top = y + minMargin + (i / columnCount) * rowHeight;
			gallery.getItemRenderer().draw(gc, items[i], i, x, top, itemWidth, itemHeight);
		}
	}

	/**
	 * Returns the item of the group at the point, the group's top being at 0, or null.
	 */
	public GalleryItem getItem(GalleryItem group, int x, int y, int width) {
		int margin = margin(width);
		int column = (x - margin) / (itemWidth + margin);
		int row = (y - minMargin) / (itemHeight + minMargin);
		int index = row * columns(width) + column;
		boolean inItem = x >= margin && (x - margin) % (itemWidth + margin) < itemWidth && y >= minMargin
				&& (y - minMargin) % (itemHeight + minMargin) < itemHeight;
		return inItem && column < columns(width) && index < group.getItemCount() ? group.getItems()[index] : null;
	}

}
