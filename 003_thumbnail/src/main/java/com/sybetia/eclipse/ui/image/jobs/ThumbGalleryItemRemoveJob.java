/*
 * On the UI thread, disposes each ThumbGalleryItem of the group whose source file is among the
 * given files.
 */
package com.sybetia.eclipse.ui.image.jobs;

import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbGalleryItem;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.nebula.widgets.gallery.GalleryItem;

/**
 * Removes the gallery items of removed files from the gallery group.
 */
public class ThumbGalleryItemRemoveJob extends Job {

	private List<IFile> files;
	private GalleryItem group;

	public ThumbGalleryItemRemoveJob(List<IFile> files, GalleryItem group) {
		super("Removing thumbnails");
		this.files = files;
		this.group = group;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Widgets may only be disposed on the display thread, and syncExec makes the job wait
		// until that is done.
		group.getDisplay().syncExec(() -> {
			if (group.isDisposed()) {
				return;
			}
			for (GalleryItem item : group.getItems()) {
				// Other item types are skipped; files.contains compares with equals and scans the
				// list for each item.
				if (item instanceof ThumbGalleryItem && files.contains(((ThumbGalleryItem) item).getSourceImageFile())) {
					// ThumbGalleryItem.dispose also frees the item's loaded thumbnail image.
					item.dispose();
				}
			}
		});
		return Status.OK_STATUS;
	}

}
