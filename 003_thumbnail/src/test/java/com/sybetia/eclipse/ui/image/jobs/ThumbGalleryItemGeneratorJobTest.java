package com.sybetia.eclipse.ui.image.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.eclipse.core.resources.ResourceDeltaVisitor;
import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbGallery;
import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbGalleryItem;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Needs an X display, such as Xvfb.
 */
class ThumbGalleryItemGeneratorJobTest {

	static IResource resource(Class<? extends IResource> type, int resourceType, String path) {
		return (IResource) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getType": return resourceType;
			case "getName": return new Path(path).lastSegment();
			case "getFileExtension": return new Path(path).getFileExtension();
			case "getLocation": return new Path("/workspace" + path);
			default: return null;
			}
		});
	}

	/** A delta whose accept visits it, then its children while the visitor asks for them. */
	static IResourceDelta delta(int kind, IResource resource, IResourceDelta... children) {
		return (IResourceDelta) Proxy.newProxyInstance(IResourceDelta.class.getClassLoader(), new Class<?>[] {IResourceDelta.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getKind": return kind;
					case "getResource": return resource;
					case "accept":
						IResourceDeltaVisitor visitor = (IResourceDeltaVisitor) args[0];
						if (visitor.visit((IResourceDelta) proxy)) {
							for (IResourceDelta child : children) child.accept(visitor);
						}
						return null;
					default: return null;
					}
				});
	}

	@Test
	void onlyTheImagesAddedInTheShownFolderItselfJoinItsGallery() throws CoreException {
		IFile inFolder = (IFile) resource(IFile.class, IResource.FILE, "/pics/a.png");
		IFile inSubfolder = (IFile) resource(IFile.class, IResource.FILE, "/pics/sub/b.png");
		IResourceDelta shown = delta(IResourceDelta.CHANGED, resource(IFolder.class, IResource.FOLDER, "/pics"),
				delta(IResourceDelta.ADDED, inFolder),
				delta(IResourceDelta.CHANGED, resource(IFolder.class, IResource.FOLDER, "/pics/sub"), delta(IResourceDelta.ADDED, inSubfolder)));
		ResourceDeltaVisitor visitor = new ResourceDeltaVisitor();
		shown.accept(visitor);

		Shell shell = new Shell(Display.getDefault());
		ThumbGallery gallery = new ThumbGallery(shell, SWT.V_SCROLL);
		gallery.resetGallery();
		GalleryItem group = gallery.getItems()[0];
		new ThumbGalleryItemGeneratorJob(visitor.getAddedFiles(), group).run(null);
		assertEquals(1, group.getItemCount());
		assertSame(inFolder, ((ThumbGalleryItem) group.getItems()[0]).getSourceImageFile());
		shell.dispose();

		ResourceDeltaVisitor workspace = new ResourceDeltaVisitor();
		delta(IResourceDelta.CHANGED, resource(IResource.class, IResource.ROOT, "/"), shown).accept(workspace);
		assertEquals(2, workspace.getAddedFiles().size(), "the workspace's thumbnails take the files of every folder");
	}

}
