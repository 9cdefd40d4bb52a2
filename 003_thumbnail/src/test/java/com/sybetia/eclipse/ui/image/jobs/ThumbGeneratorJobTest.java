/*
 * Checks ThumbGeneratorJob.createThumb on pictures written to a temporary directory: large ones
 * shrink until the longer side is 256 pixels with the ratio kept, small ones keep their size, and
 * indexed as well as direct-colour pictures keep their red and blue halves. Each thumbnail is
 * written under a thumbs/pics folder that the test does not create.
 */
package com.sybetia.eclipse.ui.image.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThumbGeneratorJobTest {

	/** A picture whose left half is red and right half blue, of the given type. */
	static File picture(Path dir, String name, int width, int height, int type) throws Exception {
		BufferedImage image = new BufferedImage(width, height, type);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, width / 2, height);
		g.setColor(Color.BLUE);
		// The right half takes width - width / 2, so an odd width leaves no column unfilled.
		g.fillRect(width / 2, 0, width - width / 2, height);
		g.dispose();
		File file = dir.resolve(name).toFile();
		// The format name is the text after the first dot, gif or png here.
		ImageIO.write(image, name.substring(name.indexOf('.') + 1), file);
		return file;
	}

	@Test
	void thumbnailsShrinkToTheThumbSizeKeepingColoursOfIndexedAndDirectImages(@TempDir Path dir) throws Exception {
		// Each case gives name, width, height, image type, then the expected thumbnail width and
		// height: 300×200 scales by 256/300 to 256×170, and 400×600 by 256/600 to 170×256.
		Object[][] cases = {{"indexed.gif", 300, 200, BufferedImage.TYPE_BYTE_INDEXED, 256, 170},
				{"tall.png", 400, 600, BufferedImage.TYPE_INT_RGB, 170, 256}, {"small.png", 50, 30, BufferedImage.TYPE_INT_RGB, 50, 30}};
		for (Object[] c : cases) {
			File thumb = dir.resolve("thumbs/pics/" + c[0]).toFile();
			ThumbGeneratorJob.createThumb(picture(dir, (String) c[0], (int) c[1], (int) c[2], (int) c[3]), thumb);

			ImageData data = new ImageData(thumb.getPath());
			assertEquals(c[4], data.width, (String) c[0]);
			assertEquals(c[5], data.height, (String) c[0]);
			// Pixels two in from each side, on the top, middle and bottom rows, stay clear of
			// blending at the border and at the seam between the halves.
			for (int y : new int[] {0, data.height / 2, data.height - 1}) {
				assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(2, y)), c[0] + " left at " + y);
				assertEquals(new RGB(0, 0, 255), data.palette.getRGB(data.getPixel(data.width - 3, y)), c[0] + " right at " + y);
			}
		}
	}

}
