package com.sybetia.imaging;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/**
 * Reads the size, colour depth, density, orientation and text entries of an image through
 * javax.imageio, without decoding its pixels. isSupportedFormat reads the input, so it is called
 * before the getters.
 */
public class ImageHeaderReader {

	/**
	 * The orientations of the standard image metadata format; getOrientation is an index in it.
	 */
	private static final List<String> ORIENTATIONS = Arrays.asList("Normal", "Rotate90", "Rotate180", "Rotate270",
			"FlipH", "FlipV", "FlipHRotate90", "FlipVRotate90");

	private InputStream input;
	private boolean strictMode;
	private boolean collectComments;
	private int width;
	private int height;
	private int colorDepth;
	private int colorType;
	private int resolution;
	private int orientation;
	private float xDensity;
	private float yDensity;
	/**
	 * Keywords and comments are never cleared, so they build up over every isSupportedFormat call
	 * on one instance.
	 */
	private List<String> keywords = new ArrayList<String>();
	private List<String> comments = new ArrayList<String>();

	public void setInput(InputStream input) { this.input = input; }

	/**
	 * In strict mode, metadata that cannot be read makes the format unsupported; otherwise it is
	 * skipped.
	 */
	public void setStrictMode(boolean strictMode) { this.strictMode = strictMode; }

	public void setCollectComments(boolean collectComments) { this.collectComments = collectComments; }

	/**
	 * Reads the header; false when no image reader knows the format or the header is unreadable.
	 */
	public boolean isSupportedFormat() throws Exception {
		// The reader and the stream read from this input, but neither one closes it; closing it is
		// left to the caller.
		ImageInputStream stream = ImageIO.createImageInputStream(input);
		Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
		if (!readers.hasNext()) {
			return false;
		}
		// Only the first reader that claims the format is tried. If it fails, no other reader is
		// asked.
		ImageReader reader = readers.next();
		try {
			// seekForwardOnly is true, so only image 0 is read and earlier bytes may be dropped.
			reader.setInput(stream, true);
			width = reader.getWidth(0);
			height = reader.getHeight(0);
			// The raw type may be null. The first type the reader can decode to then gives the
			// depth and colour space.
			ImageTypeSpecifier type = reader.getRawImageType(0);
			if (type == null) {
				type = reader.getImageTypes(0).next();
			}
			// Bits per pixel over all components, so 8-bit RGB gives 24.
			colorDepth = type.getColorModel().getPixelSize();
			colorType = type.getColorModel().getColorSpace().getType();
			// Metadata is caught on its own so that, outside strict mode, the size and depth read
			// above are still reported.
			try {
				readMetadata(reader.getImageMetadata(0));
			} catch (Exception e) {
				if (strictMode) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on every return path, including the false ones.
			reader.dispose();
		}
	}

	private void readMetadata(IIOMetadata metadata) {
		if (metadata == null || !metadata.isStandardMetadataFormatSupported()) {
			return;
		}
		IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
		// pixel sizes are given in millimetres, densities are in dots per inch
		xDensity = density(root, "HorizontalPixelSize");
		yDensity = density(root, "VerticalPixelSize");
		// The larger density, rounded: 299.9 and 72 dpi give 300.
		resolution = Math.round(Math.max(xDensity, yDensity));
		String orientationName = value(root, "ImageOrientation", "value");
		// A missing or unknown orientation name gives 0, "Normal".
		orientation = orientationName == null ? 0 : Math.max(0, ORIENTATIONS.indexOf(orientationName));
		// Searches all descendants, so text entries are found wherever they sit in the tree.
		NodeList entries = root.getElementsByTagName("TextEntry");
		for (int i = 0; i < entries.getLength(); i++) {
			IIOMetadataNode entry = (IIOMetadataNode) entries.item(i);
			// The keyword is matched ignoring case. Only the value attribute is kept.
			if ("Keywords".equalsIgnoreCase(entry.getAttribute("keyword"))) {
				keywords.add(entry.getAttribute("value"));
			} else if (collectComments) {
				comments.add(entry.getAttribute("value"));
			}
		}
	}

	private static float density(IIOMetadataNode root, String name) {
		String size = value(root, name, "value");
		// 25.4 mm per inch, so a pixel size of 0.0847 mm gives about 300 dpi. A size that does not
		// parse throws, which isSupportedFormat catches.
		return size == null ? 0 : 25.4f / Float.parseFloat(size);
	}

	private static String value(IIOMetadataNode root, String name, String attribute) {
		IIOMetadataNode node = (IIOMetadataNode) root.getElementsByTagName(name).item(0);
		return node == null ? null : node.getAttribute(attribute);
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getColorDepth() { return colorDepth; }

	/**
	 * One of the java.awt.color.ColorSpace types, such as TYPE_RGB.
	 */
	public int getColorType() { return colorType; }
	public int getResolution() { return resolution; }
	public int getOrientation() { return orientation; }
	public float getXDensity() { return xDensity; }
	public float getYDensity() { return yDensity; }
	public List<String> getKeywords() { return keywords; }
	public int getCommentCount() { return comments.size(); }
	public String getComment(int index) { return comments.get(index); }

}
