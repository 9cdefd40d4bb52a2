/*
 * A workbench view that shows the images of one workspace container as a thumbnail gallery. It
 * follows the workbench selection: a folder, an open project or the parent of a selected file
 * becomes the current container, and loadImages schedules jobs that generate the thumbnails and
 * the gallery items. The view is also a selection provider that turns the selected thumbnails into
 * their source IFiles for its own listeners. Workspace changes are turned into jobs on the UI
 * thread that update the thumbnails and the current gallery. The toolbar zoom scale sets the item
 * size and is saved in the view memento.
 */
package com.sybetia.eclipse.ui.image.views.thumbnail;

import com.sybetia.eclipse.core.resources.IPathUtils;
import com.sybetia.eclipse.core.resources.ResourceDeltaVisitor;
import com.sybetia.eclipse.ui.image.Activator;
import com.sybetia.eclipse.ui.image.jobs.FilesDeleteJob;
import com.sybetia.eclipse.ui.image.jobs.ThumbFolderRemoverJob;
import com.sybetia.eclipse.ui.image.jobs.ThumbGalleryItemGeneratorJob;
import com.sybetia.eclipse.ui.image.jobs.ThumbGalleryItemRemoveJob;
import com.sybetia.eclipse.ui.image.jobs.ThumbGeneratorJob;
import com.sybetia.eclipse.ui.image.jobs.ThumbRemoverJob;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ThumbView extends ViewPart implements ISelectionListener, ISelectionProvider, IResourceChangeListener {

	public static final String ID = "com.sybetia.eclipse.ui.image.views.thumbnail.thumbView";
	private static Logger logger = Logger.getLogger(ThumbView.class);

	private ThumbGallery gallery;
	private ZoomContribution zoom;
	/**
	 * Used when the zoom scale is created, and replaced in init by the saved value, since the
	 * workbench calls init before createPartControl.
	 */
	private int defaultZoomPosition = 150;
	private NoGroupRenderer groupRenderer;
	private IContainer currentContainer;
	/**
	 * Notified only through setSelection.
	 */
	private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

	@Override
	public void createPartControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sybetia.eclipse.ui.image.thumb_view_context");
		this.getSite().getWorkbenchWindow().getSelectionService()
				.addSelectionListener(this);

		this.getSite().setSelectionProvider(this);

		gallery = new ThumbGallery(parent, SWT.V_SCROLL | SWT.MULTI);
		groupRenderer = new ThumbGroupRenderer();
		groupRenderer.setAutoMargin(true);
		groupRenderer.setMinMargin(2);
		// These sizes are overridden once the toolbar zoom control is created and calls
		// setItemSize.
		groupRenderer.setItemHeight(Activator.getThumbHeight());
		groupRenderer.setItemWidth(Activator.getThumbWidth());
		gallery.setGroupRenderer(groupRenderer);

		WinXPGalleryItemRenderer gir = new WinXPGalleryItemRenderer();
		gir.setShowLabels(true);
		gallery.setItemRenderer(gir);

		createDragSource(gallery);

		// Register a selection changed listener
		gallery.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Turns the gallery items into an IFile selection and passes it to the listeners
				// of this view.
				setSelection(getSelection());
			}

		});

		gallery.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				gallery.redraw();
			}
		});

		// Add a delete keylistener.
		gallery.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					// Asks for confirmation before anything is deleted.
					deleteSelection();
				}
			}
		});

		addZoomContribution();

		MenuManager menu = new MenuManager();
		Menu contextMenu = menu.createContextMenu(gallery);
		gallery.setMenu(contextMenu);
		// Make the selection available
		this.getSite().registerContextMenu(menu, this);

		this.getSite().setSelectionProvider(this);

		// Removed again in dispose, together with the selection listener.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	@Override
	public void dispose() {
		getSite().getWorkbenchWindow().getSelectionService()
				.removeSelectionListener(this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	/**
	 * Lets the selected thumbnails be dragged out as files, with copy as the only operation.
	 */
	public DragSource createDragSource(Control control) {

		int operations = DND.DROP_COPY;
		Transfer[] transferTypes = new Transfer[] { FileTransfer.getInstance() };
		DragSource source = new DragSource(control, operations);
		source.setTransfer(transferTypes);

		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragSetData(DragSourceEvent event) {
				GalleryItem[] selected = gallery.getSelection();
				int size = selected.length;

				// With nothing selected the drag is cancelled.
				if (size == 0) {
					event.doit = false;
					return;
				}

				if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
					String[] locations = new String[size];
					for (int i = 0; i < size; i++) {
						// Each selected item must carry a "location" data value, whose string form
						// is passed as the file path.
						locations[i] = selected[i].getData("location")
								.toString();
					}
					event.data = locations;
				}
			}
		});

		ThumbDragSourceEffect dsEffect = new ThumbDragSourceEffect(gallery);
		source.setDragSourceEffect(dsEffect);

		return source;
	}

	private void addZoomContribution() {
		// Add a scale control to the toolbar
		IToolBarManager barManager = getViewSite().getActionBars()
				.getToolBarManager();

		zoom = new ZoomContribution("thumb.zoom.slider", defaultZoomPosition);
		barManager.add(zoom);
	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// loading the saved state
		if (memento == null)
			return;

		IMemento mem = memento.getChild(ThumbView.class.getName());
		// Restores the zoom position that saveState wrote under the child named after this class.
		if (mem != null)
			defaultZoomPosition = mem.getInteger("defaultZoomPosition");
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);

		// saving the state memento
		IMemento mem = memento.createChild(ThumbView.class.getName());
		// Stores the current position of the scale, not the value it started with.
		mem.putInteger("defaultZoomPosition", zoom.getScale().getSelection());
	}

	@Override
	public void setFocus() {
		gallery.setFocus();
	}

	public ThumbGallery getThumbGallery() {
		return this.gallery;
	}

	/**
	 * Load images from passed container in another thread.
	 */
	public void loadImages(final IContainer container) {

		// Identity check, so asking again for the shown container does nothing; refresh clears
		// currentContainer to get past it.
		if (currentContainer != null) {
			if (container == currentContainer) {
				return;
			}
		}

		currentContainer = container;

		if (logger.isDebugEnabled()) {
			logger.debug("loadImages currentContainer: "
					+ currentContainer.getFullPath().toOSString());
		}

		// Thumbnails are produced at LONG priority and gallery items at DECORATE priority, and the
		// items are added to the first group, which resetGallery must leave in place.
		gallery.resetGallery();
		GalleryItem[] groups = gallery.getItems();

		// Start thumbnail generation
		ThumbGeneratorJob nailGenJob = new ThumbGeneratorJob(container);
		nailGenJob.setPriority(Job.LONG);
		nailGenJob.schedule();

		ThumbGalleryItemGeneratorJob gigJob = new ThumbGalleryItemGeneratorJob(
				container, groups[0]);
		gigJob.setPriority(Job.DECORATE);
		gigJob.schedule();
	}

	/**
	 * Refresh the currently displayed container. Can be used to refresh the
	 * images in the thumbnail view by loading the images in another thread.
	 */
	public void refresh() {

		if (currentContainer == null) {
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("refresh currentContainer: "
					+ currentContainer.getFullPath().toOSString());
		}

		IContainer container = currentContainer;
		// Clearing the field makes loadImages treat the same container as new.
		currentContainer = null;
		loadImages(container);
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Don't update container if selection originated from this IView
		if (part == this) {
			return;
		}

		if (selection instanceof StructuredSelection) {
			Object sel = ((StructuredSelection) selection).getFirstElement();

			if (sel instanceof IFolder) {
				IFolder folder = (IFolder) sel;
				if (logger.isDebugEnabled()) {
					logger.debug("selectionChanged to folder: "
							+ folder.getFullPath().toOSString());
				}
				loadImages(folder);
			} else if (sel instanceof IProject) {
				IProject project = (IProject) sel;

				// A closed project clears the gallery and becomes current without loading
				// anything.
				if (!project.isOpen()) {
					gallery.resetGallery();
					currentContainer = project;
					return;
				}

				loadImages(project);
			} else if (sel instanceof IFile) {
				IFile file = (IFile) sel;
				IContainer container = file.getParent();

				if (currentContainer != null) {
					// Files are compared by full path, so selecting another file in the same
					// folder keeps the gallery as it is.
					if (currentContainer.getFullPath().equals(
							container.getFullPath())) {
						return;
					}
				}

				loadImages(container);
			}
		}
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public ISelection getSelection() {

		if (gallery == null) {
			return new StructuredSelection();
		}

		GalleryItem[] items = gallery.getSelection();

		if (items == null) {
			return new StructuredSelection();
		}

		if (items.length == 0) {
			return new StructuredSelection();
		}

		// Entries for selected items that are not ThumbGalleryItems stay null.
		IFile[] files = new IFile[items.length];

		for (int i = 0; i < items.length; i++) {
			GalleryItem item = items[i];
			if (item instanceof ThumbGalleryItem) {
				files[i] = ((ThumbGalleryItem) item).getSourceImageFile();
			}
		}

		return new StructuredSelection(files);
	}

	public void deleteSelection() {

		if (gallery == null) {
			return;
		}

		GalleryItem[] items = gallery.getSelection();

		if (items == null) {
			return;
		}

		if (items.length == 0) {
			return;
		}

		final List<IFile> files = new ArrayList<IFile>();

		for (GalleryItem item : items) {
			if (item instanceof ThumbGalleryItem) {
				files.add(((ThumbGalleryItem) item).getSourceImageFile());
			}
		}

		boolean mbConfirm = false;

		// More than one file gives a message with the count, and otherwise the single file name is
		// shown.
		if (files.size() > 1) {
			mbConfirm = MessageDialog.openConfirm(null,
					"Confirm Resource Delete",
					"Are you sure you want to delele these " + files.size()
							+ " resources from the file system?");
		} else {
			mbConfirm = MessageDialog.openConfirm(null,
					"Confirm Resource Delete",
					"Are you sure you want to delele \""
							+ files.get(0).getName()
							+ "\" from the file system?");
		}

		if (!mbConfirm) {
			return;
		}

		// Clears the gallery selection before the files go, and the delete job runs as a user job
		// so its progress is shown.
		gallery.deselectAll();

		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				FilesDeleteJob fdJob = new FilesDeleteJob(files);
				fdJob.setUser(true);
				fdJob.schedule();
			}
		});
	}

	public void selectAll() {
		gallery.selectAll();
	}

	public void deselectAll() {
		gallery.deselectAll();
	}

	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public void setSelection(ISelection selection) {
		// A null selection is ignored. Otherwise the listeners are told of the given selection,
		// and the gallery itself is not changed.
		if (selection == null) {
			return;
		}

		SelectionChangedEvent e = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener l : selectionListeners) {
			l.selectionChanged(e);
		}
	}

	/**
	 * Toolbar control holding the zoom scale, which sets both thumbnail width and height.
	 */
	class ZoomContribution extends ControlContribution {
		private Scale scale;
		private int initialSelection;

		public ZoomContribution(String id, int selection) {
			super(id);
			this.initialSelection = selection;
		}

		@Override
		protected Control createControl(Composite parent) {
			scale = new Scale(parent, SWT.HORIZONTAL);
			scale.setMaximum(500);
			scale.setMinimum(80);
			// The scale keeps the value between 80 and 500, so a stored position outside that
			// range is moved to the nearest limit.
			scale.setSelection(initialSelection);
			scale.setPageIncrement(25);
			scale.setSize(100, 15);


			// The width is taken from the scale and the height from the initial value, so a
			// position of 150 gives 150 by 150 items.
			groupRenderer.setItemSize(scale.getSelection(), initialSelection);
			// Setting the renderer again makes the gallery apply the new item size.
			gallery.setGroupRenderer(groupRenderer);

			scale.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Scale sc = (Scale) e.widget;
					groupRenderer.setItemSize(sc.getSelection(),
							sc.getSelection());
					gallery.setGroupRenderer(groupRenderer);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			return scale;
		}

		@Override
		protected int computeWidth(Control control) {
			// Matches the width given to the scale in setSize.
			return 100;
		}

		public Scale getScale() {
			return scale;
		}
	}

	/**
	 * @return The current selected container in the thumb nail view.
	 */
	public IContainer getCurrentFolder() {
		return currentContainer;
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		// The workspace-wide thumbnail update runs first, then the update of the current gallery.
		handleWorkspaceChange(event);
		handleCurrentContainerChange(event);
	}

	/**
	 * Workspace changes handler. This is used to add and remove thumbnails
	 * when images are added and removed respectively, and to remove the
	 * thumbnails of deleted folders. Nothing is removed when projects are
	 * being deleted.
	 */
	private void handleWorkspaceChange(IResourceChangeEvent event) {
		// Example: when a delta adds two images and removes one folder, one job is scheduled to
		// generate thumbnails and one to remove the folder's thumbnails.
		IResourceDelta delta = ResourceDeltaVisitor.getActiveDelta(event);

		if (delta == null) {
			return;
		}

		ResourceDeltaVisitor deltaVisitor = new ResourceDeltaVisitor();

		try {
			delta.accept(deltaVisitor);
		} catch (CoreException e) {
			return;
		}

		final List<IFile> addedFiles = deltaVisitor.getAddedFiles();
		final List<IFile> removedFiles = deltaVisitor.getRemovedFiles();
		final List<IFolder> removedFolders = deltaVisitor.getRemovedFolders();
		List<IProject> removedProjects = deltaVisitor.getRemovedProjects();

		if (addedFiles.size() > 0) {
			// Import the files on the main UI thread
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					ThumbGeneratorJob ntgJob = new ThumbGeneratorJob(addedFiles);
					ntgJob.setPriority(Job.DECORATE);
					ntgJob.schedule();
				}
			});
		}

		// If the delta removes any project, removed folders and files are left alone.
		if (removedProjects.size() == 0) {

			// Remove deleted folders.
			if (removedFolders.size() > 0) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						ThumbFolderRemoverJob tfrJob = new ThumbFolderRemoverJob(
								removedFolders);
						tfrJob.setPriority(Job.DECORATE);
						tfrJob.schedule();
					}
				});
			}

			// Remove deleted files.
			if (removedFiles.size() > 0) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						ThumbRemoverJob trJob = new ThumbRemoverJob(
								removedFiles);
						trJob.setPriority(Job.DECORATE);
						trJob.schedule();
					}
				});
			}
		}
	}

	private void handleCurrentContainerChange(IResourceChangeEvent event) {
		// The delta is taken for the current container only, so changes elsewhere do not touch the
		// gallery.
		IResourceDelta delta = ResourceDeltaVisitor.getActiveDelta(event,
				currentContainer);

		if (delta == null) {
			return;
		}

		ResourceDeltaVisitor deltaVisitor = new ResourceDeltaVisitor();

		try {
			delta.accept(deltaVisitor);
		} catch (CoreException e) {
			return;
		}

		final List<IFile> addedFiles = deltaVisitor.getAddedFiles();
		final List<IFile> removedFiles = deltaVisitor.getRemovedFiles();
		final List<IFolder> removedFolders = deltaVisitor.getRemovedFolders();

		if (addedFiles.size() > 0) {
			// Import the files on the main UI thread
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// The view may have been disposed before this runnable ran, so each runnable
					// checks the gallery first.
					if (gallery.isDisposed()) {
						return;
					}
					GalleryItem[] groups = gallery.getItems();
					ThumbGalleryItemGeneratorJob gigJob = new ThumbGalleryItemGeneratorJob(
							addedFiles, groups[0]);
					gigJob.setUser(true);
					gigJob.schedule();
				}
			});
		}

		if (removedFolders.size() > 0) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (gallery.isDisposed()) {
						return;
					}

					// Example: if the current folder and its parent are both removed, the loop
					// moves up twice and may end at the project.
					if (removedFolders.contains(getCurrentFolder())) {
						IContainer newFolder = getCurrentFolder();

						// If the current folder is being removed, move to the
						// parent folder
						while (removedFolders.contains(newFolder)) {
							IPath path = newFolder.getFullPath()
									.removeLastSegments(1);
							IProject project = newFolder.getProject();

							path = IPathUtils.removeRoot(project, path);

							// An empty path left by IPathUtils.removeRoot means the parent is the
							// project itself.
							if (path.isEmpty()) {
								// We are at the project container
								newFolder = project;
								break;
							} else {
								newFolder = project.getFolder(path);
							}
						}

						loadImages(newFolder);
					}
				}
			});
		}

		if (removedFiles.size() > 0) {
			// Remove the gallery items on the main UI thread
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (gallery.isDisposed()) {
						return;
					}
					GalleryItem[] groups = gallery.getItems();
					ThumbGalleryItemRemoveJob girJob = new ThumbGalleryItemRemoveJob(
							removedFiles, groups[0]);
					girJob.setUser(true);
					girJob.schedule();
				}
			});
		}
	}
}
