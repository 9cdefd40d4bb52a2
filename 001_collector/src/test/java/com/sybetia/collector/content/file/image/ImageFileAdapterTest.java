/*
 * Writes a 40 by 20 RGB PNG, loads it through loadImage and checks the header values it returns,
 * then applies each image filter in turn. Passing setups must return an image; each failing setup
 * must throw an ImageFileException whose code matches the same index in codes and which still
 * carries the image's 40 by 20 size. A text file with a .png name must fail as an unsupported
 * format.
 */
package com.sybetia.collector.content.file.image;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.FilterMode;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.content.ContentSource;
import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.file.FileSettings;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageFileAdapterTest {

	/**
	 * Stubs the abstract methods so loadImage of the base class can be called directly.
	 */
	static class Adapter extends AbstractImageFileAdapter {
		public boolean canSupportContentType(ContentType contentType) { return false; }
		public ItemCollection process(CollectorContext context, Item item, ContentSource source) { return null; }
	}

	final Adapter adapter = new Adapter();

	@Test
	void loadImageReadsTheHeaderAndAppliesTheImageFilters(@TempDir Path dir) throws Exception {
		String png = dir.resolve("wide.png").toString();
		// TYPE_INT_RGB has 8 bits for each of three channels, so the colour depth read back is 24.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new java.io.File(png));
		FileSettings fileSettings = new FileSettings();
		fileSettings.setFileRootPath(dir.toString());

		// Default adapter settings enable no filter, so the image loads as it is.
		ImageFile image = adapter.loadImage(fileSettings, new ImageFileAdapterSettings(), png);
		assertEquals(40, image.getWidth());
		assertEquals(20, image.getHeight());
		assertEquals(24, image.getColorDepth());
		assertEquals(png, image.getUri());
		assertEquals(dir.toString(), image.getFileRootPath());

		// 40 by 20 is wider than tall, so landscape passes; a minimum equal to the size passes; -1
		// leaves both maxima open; the include list holds 40 by 20 and the exclude list only the
		// swapped 20 by 40.
		List<Consumer<ImageFileAdapterSettings>> passing = List.of(
				s -> s.setImageOrientationFilter(ImageOrientation.LANDSCAPE),
				s -> { s.setEnableMinWidth(true); s.setMinImageSize(new Dimension(40, 20)); s.setEnableMinHeight(true); },
				s -> { s.setEnableMaxWidth(true); s.setMaxImageSize(new Dimension(-1, -1)); s.setEnableMaxHeight(true); },
				s -> { s.setImageSizeFilterMode(FilterMode.INCLUDE); s.setImageSizeFilter(List.of(new Dimension(40, 20))); },
				s -> { s.setImageSizeFilterMode(FilterMode.EXCLUDE); s.setImageSizeFilter(List.of(new Dimension(20, 40))); });
		for (Consumer<ImageFileAdapterSettings> setup : passing) {
			ImageFileAdapterSettings settings = new ImageFileAdapterSettings();
			setup.accept(settings);
			assertNotNull(adapter.loadImage(fileSettings, settings, png));
		}

		// Each setup enables one bound only, so the 0 or -1 in the other dimension is never
		// checked; 41 and 21 are one above the size, 39 and 19 one below.
		List<Consumer<ImageFileAdapterSettings>> failing = List.of(
				s -> s.setImageOrientationFilter(ImageOrientation.PORTRAIT),
				s -> { s.setEnableMinWidth(true); s.setMinImageSize(new Dimension(41, 0)); },
				s -> { s.setEnableMaxWidth(true); s.setMaxImageSize(new Dimension(39, -1)); },
				s -> { s.setEnableMinHeight(true); s.setMinImageSize(new Dimension(0, 21)); },
				s -> { s.setEnableMaxHeight(true); s.setMaxImageSize(new Dimension(-1, 19)); },
				s -> { s.setImageSizeFilterMode(FilterMode.INCLUDE); s.setImageSizeFilter(List.of(new Dimension(20, 40))); },
				s -> { s.setImageSizeFilterMode(FilterMode.EXCLUDE); s.setImageSizeFilter(List.of(new Dimension(40, 20))); });
		// Kept in the same order as the failing setups, since both are read by the same index.
		int[] codes = {ImageFileException.NOT_PORTRAIT, ImageFileException.WIDTH_TOO_SMALL, ImageFileException.WIDTH_TOO_LARGE,
				ImageFileException.HEIGHT_TOO_SMALL, ImageFileException.HEIGHT_TOO_LARGE, ImageFileException.SIZE_NOT_INCLUDED,
				ImageFileException.SIZE_EXCLUDED};
		for (int i = 0; i < codes.length; i++) {
			ImageFileAdapterSettings settings = new ImageFileAdapterSettings();
			failing.get(i).accept(settings);
			ImageFileException e = assertThrows(ImageFileException.class, () -> adapter.loadImage(fileSettings, settings, png));
			assertEquals(codes[i], e.getCode());
			assertEquals(40, e.getWidth());
			assertEquals(20, e.getHeight());
		}

		String text = dir.resolve("note.png").toString();
		// The .png name alone does not make the file loadable; its content is not an image.
		Files.writeString(Path.of(text), "not an image");
		assertEquals(ImageFileException.UNSUPPORTED_FORMAT, assertThrows(ImageFileException.class,
				() -> adapter.loadImage(fileSettings, new ImageFileAdapterSettings(), text)).getCode());
	}

}
