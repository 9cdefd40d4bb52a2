/*
 * Lists the image files off the UI thread, either the members of a container or the image files of
 * a given list, then adds one ThumbGalleryItem per image to the gallery group on the UI thread.
 * The constructor used sets either container or files; run uses the container whenever it is
 * non-null.
 */
package com.sybetia.eclipse.ui.image.jobs;

import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbGalleryItem;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;

/**
 * Adds a ThumbGalleryItem to the gallery group for each image of a container, or of a list of
 * files.
 */
public class ThumbGalleryItemGeneratorJob extends Job {

	private IContainer container;
	private List<IFile> files;
	private GalleryItem group;

	public ThumbGalleryItemGeneratorJob(IContainer container, GalleryItem group) {
		super("Adding thumbnails");
		this.container = container;
		this.group = group;
	}

	public ThumbGalleryItemGeneratorJob(List<IFile> files, GalleryItem group) {
		super("Adding thumbnails");
		this.files = files;
		this.group = group;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		final List<IFile> images;
		try {
			// Container members come back sorted by name, while a given list keeps its order; a
			// CoreException from reading the members becomes the job's result.
			images = container != null ? ThumbGeneratorJob.getImageFiles(container) : ThumbGeneratorJob.getImageFiles(files);
		} catch (CoreException e) {
			return e.getStatus();
		}
		// syncExec runs the block on the display thread, where the widgets must be made, and the
		// job waits until it has finished.
		group.getDisplay().syncExec(() -> {
			// the gallery may have been reset for another folder meanwhile
			if (group.isDisposed()) {
				return;
			}
			for (IFile image : images) {
				// New items go after any items the group already holds.
				new ThumbGalleryItem(group, SWT.NONE, image);
			}
		});
		return Status.OK_STATUS;
	}

}
