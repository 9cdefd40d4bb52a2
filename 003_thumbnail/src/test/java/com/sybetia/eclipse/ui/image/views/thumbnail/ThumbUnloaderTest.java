/*
 * Checks ThumbUnloader on a real ThumbGallery group: which items have their images disposed for a
 * given visible range, row count and column count, and that updateClipping from another thread
 * restarts a running pass without interrupting the caller. The items wrap proxy files whose
 * getName answers the name and whose other methods answer a path under /images.
 */
package com.sybetia.eclipse.ui.image.views.thumbnail;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Needs an X display, such as Xvfb.
 */
class ThumbUnloaderTest {

	static IFile file(String name) {
		// Every method other than getName answers the same Path, which the item's location data is
		// expected to carry.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] {IFile.class},
				(proxy, method, args) -> method.getName().equals("getName") ? name : new Path("/images/" + name));
	}

	@Test
	void unloadsTheThumbnailsOutsideABufferOfRowsAroundTheVisibleItems() {
		Shell shell = new Shell(Display.getDefault());
		ThumbGallery gallery = new ThumbGallery(shell, SWT.V_SCROLL);
		gallery.resetGallery();
		// Resetting twice checks that a reset replaces the group rather than adding another.
		gallery.resetGallery();
		assertEquals(1, gallery.getItems().length, "a reset leaves one empty group");
		GalleryItem group = gallery.getItems()[0];
		ThumbGalleryItem[] items = new ThumbGalleryItem[30];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ThumbGalleryItem(group, SWT.NONE, file("image" + i + ".png"));
		}
		assertEquals("/images/image3.png", items[3].getData("location"));

		// visible first and last index, visible rows, columns, then the first and last item kept
		int[][] cases = {{12, 17, 1, 3, 6, 23}, {24, 29, 2, 3, 12, 29}, {18, 23, 1, 3, 12, 29}, {0, 5, 1, 3, 0, 11}};
		// The kept range reaches twice the visible rows times the columns past each end, cut at
		// the list's ends: 12 to 17 with one row of 3 keeps 6 to 23, while 0 to 5 keeps 0 to 11.
		for (int[] c : cases) {
			// Fresh images for each case, since the previous run disposed some.
			Image[] images = new Image[items.length];
			for (int i = 0; i < items.length; i++) {
				images[i] = new Image(shell.getDisplay(), 1, 1);
				items[i].setImage(images[i]);
			}
			new ThumbUnloader(group, new int[] {c[0], c[1]}, c[2], c[3]).run();
			for (int i = 0; i < items.length; i++) {
				boolean kept = i >= c[4] && i <= c[5];
				assertEquals(!kept, images[i].isDisposed(), "visible " + c[0] + "-" + c[1] + ", item " + i);
			}
			// Disposes the kept images too before the next case.
			for (Image image : images) image.dispose();
		}
		shell.dispose();
	}

	@Test
	void newClippingRestartsThePassOnTheThreadThatRunsIt() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		ThumbGallery gallery = new ThumbGallery(shell, SWT.V_SCROLL);
		gallery.resetGallery();
		GalleryItem group = gallery.getItems()[0];
		CountDownLatch inPass = new CountDownLatch(1);
		List<Integer> unloaded = new CopyOnWriteArrayList<>();
		for (int i = 0; i < 10; i++) {
			int index = i;
			// Each item records its unload; item 0 then sleeps up to 10 seconds, holding the
			// worker in the pass until interrupted.
			new ThumbGalleryItem(group, SWT.NONE, file("image" + i + ".png")) {
				@Override
				public void unload() {
					unloaded.add(index);
					if (index == 0) {
						inPass.countDown();
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				}
			};
		}
		// the last item is visible, so the pass begins with the first one
		ThumbUnloader unloader = new ThumbUnloader(group, new int[] {9, 9}, 1, 1);
		Thread worker = new Thread(unloader);
		worker.start();
		// Waits until the worker is inside item 0's unload.
		assertTrue(inPass.await(5, TimeUnit.SECONDS));
		// With item 0 visible and one row of one column the kept range becomes 0 to 2, so the
		// restarted pass unloads 3 to 9.
		unloader.updateClipping(new int[] {0, 0}, 1, 1);
		assertFalse(Thread.interrupted(), "the caller is not interrupted");
		worker.join(5000);
		assertTrue(unloader.isFinished());
		// The 0 comes from the first pass, which kept 7 to 9 and was cut short at its first item.
		assertEquals(List.of(0, 3, 4, 5, 6, 7, 8, 9), unloaded, "the pass starts again around the new visible item");
		shell.dispose();
	}

}
