/*
 * Checks that ThumbGalleryItemGeneratorJob makes gallery items from the files a
 * ResourceDeltaVisitor gathered, and that what the visitor gathers depends on where the walk
 * starts. A delta tree for a shown folder is walked with one visitor, and its added files go to
 * the job filling the single group of a fresh ThumbGallery; the same tree is then wrapped in a
 * workspace root delta and walked again.
 */
package com.sybetia.eclipse.ui.image.jobs;

import static com.sybetia.eclipse.core.resources.ResourceDeltaVisitorTest.delta;
import static com.sybetia.eclipse.core.resources.ResourceDeltaVisitorTest.stub;
import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.eclipse.core.resources.ResourceDeltaVisitor;
import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbGallery;
import com.sybetia.eclipse.ui.image.views.thumbnail.ThumbGalleryItem;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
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

	/**
	 * A stub image file: a FILE resource named by the last path segment, with extension png and a
	 * location under /workspace.
	 */
	static IFile image(String path) {
		return stub(IFile.class, Map.of("getType", IResource.FILE, "getName", new Path(path).lastSegment(), "getFileExtension", "png",
				"getLocation", new Path("/workspace" + path)));
	}

	@Test
	void onlyTheImagesAddedInTheShownFolderItselfJoinItsGallery() throws CoreException {
		IFile inFolder = image("/pics/a.png");
		IFile inSubfolder = image("/pics/sub/b.png");
		// The shown folder's delta holds an added image and a changed subfolder whose own delta
		// adds a second image one level down.
		IResourceDelta shown = delta(IResourceDelta.CHANGED, stub(IFolder.class, Map.of("getType", IResource.FOLDER)),
				delta(IResourceDelta.ADDED, inFolder),
				delta(IResourceDelta.CHANGED, stub(IFolder.class, Map.of("getType", IResource.FOLDER)), delta(IResourceDelta.ADDED, inSubfolder)));
		ResourceDeltaVisitor visitor = new ResourceDeltaVisitor();
		shown.accept(visitor);

		Shell shell = new Shell(Display.getDefault());
		ThumbGallery gallery = new ThumbGallery(shell, SWT.V_SCROLL);
		// After the reset the gallery's first top-level item is the group the job fills.
		gallery.resetGallery();
		GalleryItem group = gallery.getItems()[0];
		// run is called on this thread with a null monitor, so the items exist once it returns.
		new ThumbGalleryItemGeneratorJob(visitor.getAddedFiles(), group).run(null);
		assertEquals(1, group.getItemCount());
		assertSame(inFolder, ((ThumbGalleryItem) group.getItems()[0]).getSourceImageFile());
		shell.dispose();

		ResourceDeltaVisitor workspace = new ResourceDeltaVisitor();
		// Under a workspace root delta both images are gathered, the subfolder's included.
		delta(IResourceDelta.CHANGED, stub(IWorkspaceRoot.class, Map.of("getType", IResource.ROOT)), shown).accept(workspace);
		assertEquals(2, workspace.getAddedFiles().size(), "the workspace's thumbnails take the files of every folder");
	}

}
