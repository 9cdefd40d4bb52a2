/*
 * Deletes, in a job, the thumbnail file of each given file.
 */
package com.sybetia.eclipse.ui.image.jobs;

import com.sybetia.eclipse.ui.image.Activator;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Removes the thumbnails of removed files.
 */
public class ThumbRemoverJob extends Job {

	private List<IFile> files;

	public ThumbRemoverJob(List<IFile> files) {
		super("Removing thumbnails");
		this.files = files;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		for (IFile file : files) {
			// File.delete returns false without throwing when no thumbnail exists, so files that
			// never had one are passed over and the job still returns OK.
			Activator.getThumbFile(file).delete();
		}
		return Status.OK_STATUS;
	}

}
