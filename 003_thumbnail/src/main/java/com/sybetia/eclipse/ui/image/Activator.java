package com.sybetia.eclipse.ui.image;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator. Thumbnails are kept under the plug-in's state location, at the
 * workspace path of their image.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.sybetia.eclipse.ui.image";

	/**
	 * The largest width and height of a thumbnail, in pixels.
	 */
	private static final int THUMB_SIZE = 256;

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static int getThumbWidth() {
		return THUMB_SIZE;
	}

	public static int getThumbHeight() {
		return THUMB_SIZE;
	}

	/**
	 * Returns the thumbnail file of an image file, or the folder of the thumbnails of a container.
	 */
	public static File getThumbFile(IResource resource) {
		// For "/p/a.png" this is <state location>/thumbs/p/a.png, which keeps the image's name
		// even though it holds a PNG. This needs the plug-in started: getDefault is null before
		// start and after stop.
		return getDefault().getStateLocation().append("thumbs").append(resource.getFullPath()).toFile();
	}

}
