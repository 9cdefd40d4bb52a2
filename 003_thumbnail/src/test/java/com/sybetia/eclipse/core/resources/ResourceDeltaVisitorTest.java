/*
 * Tests ResourceDeltaVisitor with dynamic proxies in place of Eclipse resources, so no workspace
 * is needed. stub answers each call with the map entry named by the method, and findMember with
 * the entry named by its path argument; a method missing from the map answers null. delta builds a
 * delta whose accept visits itself and then, if the visitor said yes, each child in order. The
 * tests check which resources are collected for each delta kind, how the active delta of an event
 * and of a container is found, and how IPathUtils strips a project's path.
 */
package com.sybetia.eclipse.core.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

public class ResourceDeltaVisitorTest {

	/** An object of the interface whose methods answer from the map, by method name. */
	@SuppressWarnings("unchecked")
	public static <T> T stub(Class<T> type, Map<String, Object> answers) {
		// findMember is looked up by the text of its argument, so a stub delta can map a path such
		// as /pics/photos to a child delta.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
				method.getName().equals("findMember") ? answers.get(args[0].toString()) : answers.get(method.getName()));
	}

	/** A delta whose accept visits it, then its children while the visitor asks for them. */
	public static IResourceDelta delta(int kind, IResource resource, IResourceDelta... children) {
		return (IResourceDelta) Proxy.newProxyInstance(IResourceDelta.class.getClassLoader(), new Class<?>[] {IResourceDelta.class},
				(proxy, method, args) -> {
					// A false answer from visit skips this delta's whole subtree.
					if (method.getName().equals("accept") && ((IResourceDeltaVisitor) args[0]).visit((IResourceDelta) proxy)) {
						for (IResourceDelta child : children) child.accept((IResourceDeltaVisitor) args[0]);
					}
					// Every call, accept included, falls through to this lookup, so methods other
					// than getKind and getResource answer null.
					return Map.of("getKind", kind, "getResource", resource).get(method.getName());
				});
	}

	@Test
	void collectsAddedFilesAndRemovedFilesFoldersAndProjects() {
		IFile added = stub(IFile.class, Map.of("getType", IResource.FILE));
		IFile removed = stub(IFile.class, Map.of("getType", IResource.FILE));
		IFolder folder = stub(IFolder.class, Map.of("getType", IResource.FOLDER));
		IProject project = stub(IProject.class, Map.of("getType", IResource.PROJECT));
		ResourceDeltaVisitor visitor = new ResourceDeltaVisitor();
		// One delta of each case: the root's change, an added file, a removed file, folder and
		// project, then an added folder and a changed file.
		for (IResourceDelta delta : List.of(delta(IResourceDelta.CHANGED, stub(IWorkspaceRoot.class, Map.of("getType", IResource.ROOT))),
				delta(IResourceDelta.ADDED, added), delta(IResourceDelta.REMOVED, removed),
				delta(IResourceDelta.REMOVED, folder), delta(IResourceDelta.REMOVED, project),
				delta(IResourceDelta.ADDED, stub(IFolder.class, Map.of("getType", IResource.FOLDER))),
				delta(IResourceDelta.CHANGED, stub(IFile.class, Map.of("getType", IResource.FILE))))) {
			// visit is called directly, so each delta is checked alone and must answer true
			// whatever its kind and resource.
			assertTrue(visitor.visit(delta), "children of a workspace delta are visited too");
		}
		// Only the added file counts as added; the added folder and the changed file appear in no
		// list.
		assertEquals(List.of(added), visitor.getAddedFiles());
		assertEquals(List.of(removed), visitor.getRemovedFiles());
		assertEquals(List.of(folder), visitor.getRemovedFolders());
		assertEquals(List.of(project), visitor.getRemovedProjects());
	}

	@Test
	void activeDeltaIsThatOfAChangeAndOfTheContainer() {
		IResourceDelta photos = stub(IResourceDelta.class, Map.of("getKind", IResourceDelta.CHANGED));
		// This root delta answers findMember with photos only for /pics/photos; any other path
		// gives null.
		IResourceDelta root = stub(IResourceDelta.class, Map.of("/pics/photos", photos));
		// Both events carry the same root delta, so only the event type separates their results.
		IResourceChangeEvent change = stub(IResourceChangeEvent.class, Map.of("getType", IResourceChangeEvent.POST_CHANGE, "getDelta", root));
		IResourceChangeEvent closing = stub(IResourceChangeEvent.class, Map.of("getType", IResourceChangeEvent.PRE_CLOSE, "getDelta", root));
		IFolder folder = stub(IFolder.class, Map.of("getFullPath", new Path("/pics/photos")));
		IFolder other = stub(IFolder.class, Map.of("getFullPath", new Path("/pics/other")));

		assertSame(root, ResourceDeltaVisitor.getActiveDelta(change));
		assertNull(ResourceDeltaVisitor.getActiveDelta(closing));
		// For a container the active delta is the member found at its full path; a folder with no
		// member delta, a null folder or a PRE_CLOSE event give null.
		assertSame(photos, ResourceDeltaVisitor.getActiveDelta(change, folder));
		assertNull(ResourceDeltaVisitor.getActiveDelta(change, other));
		assertNull(ResourceDeltaVisitor.getActiveDelta(change, null));
		assertNull(ResourceDeltaVisitor.getActiveDelta(closing, folder));

		IProject project = stub(IProject.class, Map.of("getFullPath", new Path("/pics")));
		// Stripping the project's path leaves a relative path, and stripping its own path leaves
		// an empty one.
		IPath inProject = IPathUtils.removeRoot(project, new Path("/pics/photos/old"));
		assertEquals(new Path("photos/old"), inProject);
		assertTrue(IPathUtils.removeRoot(project, new Path("/pics")).isEmpty());
	}

}
