package com.sybetia.eclipse.ui.image.jobs;

import com.sybetia.eclipse.ui.image.Activator;
import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Makes the thumbnails of the images of a container, or of a list of files, that have none or an
 * older one, then redraws the thumbnail views so that they show them.
 */
public class ThumbGeneratorJob extends Job {
	private static Logger logger = Logger.getLogger(ThumbGeneratorJob.class);

	/**
	 * The file extensions of the images that SWT reads.
	 */
	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "ico");

	private IContainer container;
	private List<IFile> files;

	public ThumbGeneratorJob(IContainer container) {
		super("Generating thumbnails");
		this.container = container;
	}

	public ThumbGeneratorJob(List<IFile> files) {
		super("Generating thumbnails");
		this.files = files;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		List<IFile> images;
		try {
			images = container != null ? getImageFiles(container) : getImageFiles(files);
		} catch (CoreException e) {
			return e.getStatus();
		}
		monitor.beginTask(getName(), images.size());
		for (IFile image : images) {
			// Cancelling takes effect between images, never during one.
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			File thumb = Activator.getThumbFile(image);
			// A thumbnail older than its image is remade. One stamped in the same millisecond as
			// the image counts as current.
			if (!thumb.exists() || thumb.lastModified() < image.getLocation().toFile().lastModified()) {
				try {
					createThumb(image.getLocation().toFile(), thumb);
				} catch (Exception e) {
					logger.warn("Unable to make the thumbnail of " + image.getFullPath(), e);
				}
				// The views are redrawn after each attempt, failed or not, so thumbnails appear as
				// they are made.
				redrawViews();
			}
			monitor.worked(1);
		}
		monitor.done();
		return Status.OK_STATUS;
	}

	/**
	 * Whether a resource is a file with the extension of an image.
	 */
	public static boolean isImage(IResource resource) {
		String extension = resource.getFileExtension();
		// Lower-casing the extension lets "PHOTO.JPG" count as an image.
		return resource.getType() == IResource.FILE && extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase());
	}

	/**
	 * Returns the images of a container, by name.
	 */
	public static List<IFile> getImageFiles(IContainer container) throws CoreException {
		List<IFile> images = new ArrayList<IFile>();
		for (IResource member : container.members()) {
			if (isImage(member)) {
				images.add((IFile) member);
			}
		}
		// The sort is by name and case sensitive: "Z.png" comes before "a.png".
		images.sort(Comparator.comparing(IFile::getName));
		return images;
	}

	/**
	 * Keeps the order of the given files, unlike the container form, which sorts them.
	 */
	public static List<IFile> getImageFiles(List<IFile> files) {
		List<IFile> images = new ArrayList<IFile>();
		for (IFile file : files) {
			if (isImage(file)) {
				images.add(file);
			}
		}
		return images;
	}

	/**
	 * Writes an image, shrunk to fit the thumbnail size, as a 24-bit PNG; the file appears whole at
	 * once.
	 */
	static void createThumb(File image, File thumb) {
		ImageData data = new ImageData(image.getPath());
		// For a 1024x512 image the scale is min(1, 256/1024, 256/512) = 0.25, giving 256x128. The
		// cap at 1 keeps smaller images at their own size.
		double scale = Math.min(1, Math.min((double) Activator.getThumbWidth() / data.width, (double) Activator.getThumbHeight() / data.height));
		// At least one pixel each way: a 10000x1 image gives 256x1 rather than zero rows.
		int width = Math.max(1, (int) (data.width * scale));
		int height = Math.max(1, (int) (data.height * scale));
		// Red, green and blue sit in the high, middle and low bytes.
		PaletteData rgb = new PaletteData(0xFF0000, 0xFF00, 0xFF);
		// unpadded rows, which the PNG writer needs when a row is not a multiple of four bytes
		ImageData thumbData = new ImageData(width, height, 24, rgb, 1, new byte[width * height * 3]);
		// each thumbnail pixel takes the colour of the image pixel it covers
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// palette.getRGB turns a pixel of any depth, indexed or direct, into RGB. For an
				// image 1024 wide and a thumbnail 256 wide, column 3 reads image column 12.
				thumbData.setPixel(x, y, rgb.getPixel(data.palette.getRGB(data.getPixel(x * data.width / width, y * data.height / height))));
			}
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {thumbData};
		// This makes the folders that mirror the image's workspace path.
		thumb.getParentFile().mkdirs();
		// The thumbnail is written to a ".part" file and then renamed, so it never appears half
		// written.
		File part = new File(thumb.getPath() + ".part");
		loader.save(part.getPath(), SWT.IMAGE_PNG);
		part.renameTo(thumb);
	}

	private static void redrawViews() {
		// asyncExec, so the job does not wait for the redraw.
		Display.getDefault().asyncExec(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				for (IWorkbenchPage page : window.getPages()) {
					IViewPart view = page.findView(ThumbView.ID);
					// findView gives null for a view that is not open. The disposed check passes
					// over a gallery disposed since.
					if (view instanceof ThumbView && !((ThumbView) view).getThumbGallery().isDisposed()) {
						((ThumbView) view).getThumbGallery().redraw();
					}
				}
			}
		});
	}

}
