/*
 * Deletes, in a job, the thumbnail folder of each given folder, found through
 * Activator.getThumbFile, together with everything under it.
 */
package com.sybetia.eclipse.ui.image.jobs;

import com.sybetia.eclipse.ui.image.Activator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Removes the thumbnails of removed folders, with their subfolders.
 */
public class ThumbFolderRemoverJob extends Job {

	private List<IFolder> folders;

	public ThumbFolderRemoverJob(List<IFolder> folders) {
		super("Removing thumbnail folders");
		this.folders = folders;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		for (IFolder folder : folders) {
			File thumbs = Activator.getThumbFile(folder);
			// A folder whose thumbnails were never made has no thumbnail folder, so it is skipped.
			if (!thumbs.exists()) {
				continue;
			}
			// The try-with-resources closes the walk's stream, which keeps directories open while
			// it runs.
			try (Stream<Path> paths = Files.walk(thumbs.toPath())) {
				// the deepest first, so that each folder is empty when it is deleted
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			} catch (IOException e) {
				// An IOException from the walk ends the job at once, so the remaining folders are
				// not handled; a failed File.delete only returns false and is ignored.
				return new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Unable to remove " + thumbs, e);
			}
		}
		return Status.OK_STATUS;
	}

}
