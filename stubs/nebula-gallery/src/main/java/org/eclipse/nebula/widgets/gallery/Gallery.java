/*
 * Stand-in for the Nebula Gallery widget, which no registry here serves. Only what the thumbnail
 * view uses: a canvas that lays the items of its groups out in a grid through its group renderer,
 * draws each through its item renderer, scrolls vertically and keeps a selection.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

public class Gallery extends Canvas {

	List<GalleryItem> groups = new ArrayList<GalleryItem>();
	private List<GalleryItem> selection = new ArrayList<GalleryItem>();
	private NoGroupRenderer groupRenderer = new NoGroupRenderer();
	private AbstractGalleryItemRenderer itemRenderer;
	/**
	 * How far the content is scrolled up, in pixels.
	 */
	private int translate;
	/**
	 * The selected item pressed without the control key, which becomes the only selected one when
	 * the button is released with no drag.
	 */
	private GalleryItem pressed;

	public Gallery(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		groupRenderer.setGallery(this);
		addListener(SWT.Paint, event -> paint(event));
		addListener(SWT.Resize, event -> updateScrollBar());
		addListener(SWT.MouseDown, event -> select(event));
		addListener(SWT.DragDetect, event -> pressed = null);
		addListener(SWT.MouseUp, event -> {
			if (pressed != null) {
				select(pressed, false);
				pressed = null;
			}
		});
		ScrollBar bar = getVerticalBar();
		if (bar != null) {
			bar.addListener(SWT.Selection, event -> {
				translate = bar.getSelection();
				redraw();
			});
		}
	}

	public void setGroupRenderer(NoGroupRenderer groupRenderer) {
		this.groupRenderer = groupRenderer;
		groupRenderer.setGallery(this);
		itemsChanged();
	}

	public void setItemRenderer(AbstractGalleryItemRenderer itemRenderer) {
		this.itemRenderer = itemRenderer;
		itemRenderer.setGallery(this);
		redraw();
	}

	public AbstractGalleryItemRenderer getItemRenderer() {
		return itemRenderer;
	}

	/**
	 * Returns the groups.
	 */
	public GalleryItem[] getItems() {
		return groups.toArray(new GalleryItem[0]);
	}

	public GalleryItem[] getSelection() {
		return selection.toArray(new GalleryItem[0]);
	}

	public boolean isSelected(GalleryItem item) {
		return selection.contains(item);
	}

	public void selectAll() {
		selection.clear();
		for (GalleryItem group : groups) {
			selection.addAll(group.items);
		}
		redraw();
	}

	public void deselectAll() {
		selection.clear();
		redraw();
	}

	public void removeAll() {
		for (GalleryItem group : getItems()) {
			group.dispose();
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		// Only widgetSelected is ever called. Unlike the Nebula Gallery, which sends
		// SWT.DefaultSelection on a double-click, this stub sends none.
		addListener(SWT.Selection, event -> listener.widgetSelected(new SelectionEvent(event)));
	}

	void itemRemoved(GalleryItem item) {
		selection.remove(item);
		itemsChanged();
	}

	void itemsChanged() {
		if (!isDisposed()) {
			updateScrollBar();
			redraw();
		}
	}

	private void updateScrollBar() {
		ScrollBar bar = getVerticalBar();
		Rectangle area = getClientArea();
		int height = 0;
		for (GalleryItem group : groups) {
			height += groupRenderer.getHeight(group, area.width);
		}
		translate = Math.max(0, Math.min(translate, height - area.height));
		if (bar != null) {
			bar.setValues(translate, 0, Math.max(height, 1), Math.max(1, Math.min(area.height, height)), 20, Math.max(1, area.height));
		}
	}

	private void paint(Event event) {
		Rectangle area = getClientArea();
		event.gc.setBackground(getBackground());
		event.gc.fillRectangle(area);
		int y = -translate;
		for (GalleryItem group : groups) {
			groupRenderer.draw(event.gc, group, y, area);
			y += groupRenderer.getHeight(group, area.width);
		}
	}

	/**
	 * A click selects the item under it, and with the control key adds or removes it. A press on a
	 * selected item keeps the selection, for a drag or the menu to take it.
	 */
	private void select(Event event) {
		setFocus();
		GalleryItem item = null;
		int y = -translate;
		for (GalleryItem group : groups) {
			item = item != null ? item : groupRenderer.getItem(group, event.x, event.y - y, getClientArea().width);
			y += groupRenderer.getHeight(group, getClientArea().width);
		}
		boolean toggle = (event.stateMask & SWT.MOD1) != 0;
		if (!toggle && selection.contains(item)) {
			pressed = event.button == 1 ? item : null;
			return;
		}
		select(item, toggle);
	}

	private void select(GalleryItem item, boolean toggle) {
		if (!toggle) {
			selection.clear();
		}
		if (item != null && !selection.remove(item)) {
			selection.add(item);
		}
		redraw();
		Event selected = new Event();
		selected.item = item;
		notifyListeners(SWT.Selection, selected);
	}

}
