package com.sybetia.eclipse.core.resources;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Workspace path helpers.
 */
public class IPathUtils {

	/**
	 * Returns a workspace path relative to its project: "/project/a/b" gives "a/b", and the
	 * project's own path gives an empty path.
	 */
	public static IPath removeRoot(IProject project, IPath path) {
		// The project's full path is "/project", so only that first segment is dropped.
		return path.makeRelativeTo(project.getFullPath());
	}

}
