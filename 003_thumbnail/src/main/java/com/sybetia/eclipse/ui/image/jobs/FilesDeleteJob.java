/*
 * Deletes each given file from the workspace in a job, with one unit of progress per file.
 */
package com.sybetia.eclipse.ui.image.jobs;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Deletes files from the workspace and the file system.
 */
public class FilesDeleteJob extends Job {

	private List<IFile> files;

	public FilesDeleteJob(List<IFile> files) {
		super("Deleting files");
		this.files = files;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(getName(), files.size());
		try {
			for (IFile file : files) {
				// Force deletes a file even when the workspace is out of sync with the disk; the
				// first CoreException stops the loop, later files stay, and its status becomes the
				// job's result.
				file.delete(true, null);
				monitor.worked(1);
			}
		} catch (CoreException e) {
			return e.getStatus();
		} finally {
			monitor.done();
		}
		return Status.OK_STATUS;
	}

}
