/*
 * Unloads the thumbnails of gallery items that lie outside a buffered window around the visible
 * items, on whatever thread runs it. run repeats a pass until the pass completes, and each pass
 * unloads the items before the window and then the items after it. updateClipping may be called
 * from another thread. It swaps the clip values under this object's monitor and interrupts a
 * running pass, which then returns false and is restarted with the new values. The finished flag
 * is volatile so that isFinished can poll it from other threads.
 */
package com.sybetia.eclipse.ui.image.views.thumbnail;

import org.eclipse.nebula.widgets.gallery.GalleryItem;

public class ThumbUnloader implements Runnable {

   private GalleryItem group;
   /**
    * Only the first and last entries are read, as the indexes of the first and last visible items.
    */
   private int[] clippingIndexes;
   private int visibleRowCount;
   private int visibleColumnCount;
   /**
    * Number of visible screens kept loaded on each side of the clip, so the margin is columns
    * times rows times this.
    */
   private int rowBuffer = 2;
   /**
    * Set by the first pass, so updateClipping never interrupts before worker has been assigned.
    */
   private boolean started = false;
   private volatile boolean finished = false;
   private Thread worker;

   public ThumbUnloader(GalleryItem group, int[] clippingIndexes, int visibleRowCount, int visibleColumnCount) {
      this.group = group;
      this.clippingIndexes = clippingIndexes;
      this.visibleColumnCount = visibleColumnCount;
      this.visibleRowCount = visibleRowCount;
   }

   @Override
   public void run() {

      try {
         while (true) {
            // A false result means the pass was interrupted by updateClipping, so the loop starts
            // a new pass with the updated clip.
            if (unloadOutsideClipping()) {
               break;
            }
         }
      } catch (Exception e) {
      }

      finished = true;
   }

   private boolean unloadOutsideClipping() {

      GalleryItem[] items = group.getItems();

      int start = 0;
      int end = 0;

      synchronized (this) {
         started = true;
         worker = Thread.currentThread();

         int firstClippingIndex = clippingIndexes[0];
         int lastClippingIndex = clippingIndexes[clippingIndexes.length - 1];

         // Example: with 4 columns, 3 rows and a buffer of 2, the margin is 24, so a clip from 30
         // to 41 gives a window of 6 to 65.
         start = firstClippingIndex - (visibleColumnCount * (visibleRowCount * rowBuffer));
         end = lastClippingIndex + (visibleColumnCount * (visibleRowCount * rowBuffer));

         if (start < 0) {
            start = 0;
         }

         if (end > (items.length - 1)) {
            end = items.length - 1;
         }

         // The first sweep covers only the items before the window, 0 to start - 1 (0 to 5 in the
         // example), and is empty when start is 0.
         end = start - 1;
         start = 0;
      }

      for (int i = start; i <= end; i++) {
         // Thread.interrupted clears the flag, so the restarted pass is not stopped by the same
         // interrupt.
         if (Thread.interrupted()) {
            return false;
         }

         ((ThumbGalleryItem) items[i]).unload();
      }

      start = 0;
      end = 0;

      synchronized (this) {
         // Recomputed under the lock because updateClipping may have replaced the clip during the
         // first sweep.
         end = clippingIndexes[clippingIndexes.length - 1] + (visibleColumnCount * (visibleRowCount * rowBuffer));

         if (end == items.length - 1) {
            return true;
         }

         start = end + 1;

         // With 50 items and an end of 65, start is 66 and nothing follows the window.
         if (start > items.length - 1) {
            return true;
         }

         end = items.length - 1;
      }

      for (int i = start; i <= end; i++) {
         if (Thread.interrupted()) {
            return false;
         }

         ((ThumbGalleryItem) items[i]).unload();
      }

      return true;
   }

   public void updateClipping(int[] clippingIndexes, int visibleRowCount, int visibleColumnCount) {

      synchronized (this) {
         // A null clip keeps the current values and does not interrupt the pass.
         if (clippingIndexes == null) {
            return;
         }

         // Only the first and last indexes and the counts are compared, so a new array with the
         // same bounds is ignored.
         if ((this.clippingIndexes[0] == clippingIndexes[0]) && (this.clippingIndexes[this.clippingIndexes.length - 1] == clippingIndexes[clippingIndexes.length - 1])
               && (this.visibleColumnCount == visibleColumnCount) && (this.visibleRowCount == visibleRowCount)) {
            return;
         }

         this.clippingIndexes = clippingIndexes;
         this.visibleColumnCount = visibleColumnCount;
         this.visibleRowCount = visibleRowCount;

         // Interrupts the thread running the pass, so that it starts again with these values.
         if (started && !finished) {
            worker.interrupt();
         }
      }
   }

   public boolean isFinished() {
      return this.finished;
   }

}
