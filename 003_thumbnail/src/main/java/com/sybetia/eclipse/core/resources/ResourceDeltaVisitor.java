package com.sybetia.eclipse.core.resources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;

/**
 * Collects the files added and the files, folders and projects removed in a resource delta: in the
 * whole tree of a workspace delta, and among the direct members only of the delta of a folder or
 * project, the container that a view shows.
 */
public class ResourceDeltaVisitor implements IResourceDeltaVisitor {

	private List<IFile> addedFiles = new ArrayList<IFile>();
	private List<IFile> removedFiles = new ArrayList<IFile>();
	private List<IFolder> removedFolders = new ArrayList<IFolder>();
	private List<IProject> removedProjects = new ArrayList<IProject>();
	/**
	 * Set on the first visit and never cleared, so a second accept would keep the first start.
	 */
	private IResource start;

	@Override
	public boolean visit(IResourceDelta delta) {
		IResource resource = delta.getResource();
		// The first delta visited is the one accept was called on.
		boolean isStart = start == null;
		if (isStart) {
			start = resource;
		}
		// Added folders and projects are not collected; only the files in them, when those are
		// visited.
		if (delta.getKind() == IResourceDelta.ADDED && resource.getType() == IResource.FILE) {
			addedFiles.add((IFile) resource);
		} else if (delta.getKind() == IResourceDelta.REMOVED) {
			if (resource.getType() == IResource.FILE) {
				removedFiles.add((IFile) resource);
			} else if (resource.getType() == IResource.FOLDER) {
				removedFolders.add((IFolder) resource);
			} else if (resource.getType() == IResource.PROJECT) {
				removedProjects.add((IProject) resource);
			}
		}
		// Children of the start are always visited. Deeper levels are visited only when the start
		// is the workspace root, so a folder's or project's members are not descended into.
		return isStart || start.getType() == IResource.ROOT;
	}

	public List<IFile> getAddedFiles() { return addedFiles; }
	public List<IFile> getRemovedFiles() { return removedFiles; }
	public List<IFolder> getRemovedFolders() { return removedFolders; }
	public List<IProject> getRemovedProjects() { return removedProjects; }

	/**
	 * Returns the delta of a change that has happened, or null for the notices sent before a
	 * project is closed or deleted.
	 */
	public static IResourceDelta getActiveDelta(IResourceChangeEvent event) {
		// Every other event type, build notices included, gives null too.
		return event.getType() == IResourceChangeEvent.POST_CHANGE ? event.getDelta() : null;
	}

	/**
	 * Returns the part of the active delta under the container, or null when the container did not
	 * change.
	 */
	public static IResourceDelta getActiveDelta(IResourceChangeEvent event, IContainer container) {
		IResourceDelta delta = getActiveDelta(event);
		if (delta == null || container == null) {
			return null;
		}
		// findMember gives null when nothing changed under that path.
		return delta.findMember(container.getFullPath());
	}

}
