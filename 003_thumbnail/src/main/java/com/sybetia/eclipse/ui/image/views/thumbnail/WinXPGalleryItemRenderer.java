/*
 * Draws one gallery item in the box the group renderer hands it: a square frame as large as the
 * box allows once a label strip is set aside, the image scaled inside that frame with its aspect
 * ratio kept, and, when labels are on, the name centred below and cut to the box width. Selection
 * is asked of the gallery on every draw, so this renderer keeps no state but the label switch.
 */
package com.sybetia.eclipse.ui.image.views.thumbnail;

import org.eclipse.nebula.widgets.gallery.AbstractGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws an item as the thumbnail views of Windows XP do: the image fitted in a frame, a selected
 * item framed in the selection colour, and its name below when labels are shown.
 */
public class WinXPGalleryItemRenderer extends AbstractGalleryItemRenderer {

	private boolean showLabels;

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	@Override
	public void draw(GC gc, GalleryItem item, int index, int x, int y, int width, int height) {
		boolean selected = getGallery().isSelected(item);
		// The label strip is one line of the current font plus 4 pixels; with labels off the frame
		// may take the whole height.
		int labelHeight = showLabels ? gc.getFontMetrics().getHeight() + 4 : 0;
		// An 80×80 box with a 16-pixel font line gives a label strip of 20 and a square frame of
		// 60.
		int frame = Math.min(width, height - labelHeight);
		int frameX = x + (width - frame) / 2;
		gc.setForeground(gc.getDevice().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.setLineWidth(selected ? 3 : 1);
		gc.drawRectangle(frameX + 1, y + 1, frame - 3, frame - 3);
		// Restores the 1-pixel width so later drawing on the same GC is not drawn with the 3-pixel
		// selection line.
		gc.setLineWidth(1);

		Image image = item.getImage();
		if (image != null) {
			Rectangle bounds = image.getBounds();
			// Fits the image in a square 8 pixels smaller than the frame, with the ratio kept;
			// scale may exceed 1, so small images are enlarged too. A 300×200 image in a 60 frame
			// gets scale 52/300, giving 52×34.
			double scale = Math.min((double) (frame - 8) / bounds.width, (double) (frame - 8) / bounds.height);
			// At least one pixel each way, so a very thin image still draws.
			int w = Math.max(1, (int) (bounds.width * scale));
			int h = Math.max(1, (int) (bounds.height * scale));
			gc.drawImage(image, 0, 0, bounds.width, bounds.height, frameX + (frame - w) / 2, y + (frame - h) / 2, w, h);
		}

		if (showLabels && item.getText() != null) {
			String text = item.getText();
			// long names lose their end
			while (text.length() > 1 && gc.textExtent(text).x > width) {
				// Each pass drops two characters and adds an ellipsis, so the text shrinks by one
				// per pass and the loop ends at one character even if that still overflows.
				text = text.substring(0, text.length() - 2) + "\u2026";
			}
			Point extent = gc.textExtent(text);
			if (selected) {
				gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_SELECTION));
				gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				// The highlight reaches 2 pixels past the text on each side and starts just below
				// the frame.
				gc.fillRectangle(x + (width - extent.x) / 2 - 2, y + frame + 1, extent.x + 4, extent.y + 2);
			} else {
				gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
			// Centred on the item width rather than the frame; drawn transparent so the highlight
			// or the gallery background shows behind it.
			gc.drawText(text, x + (width - extent.x) / 2, y + frame + 2, true);
		}
	}

}
