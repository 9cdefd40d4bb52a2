/*
 * Turns image files attached to NNTP articles into collection results. canSupportContentType
 * accepts only file content types whose media type is image. process checks the context and item
 * types, looks up the image adapter settings, validates and loads the stored file named by the
 * content source, and adds it as an entry while updating file statistics. Any failure during
 * validation or loading deletes the stored file before the exception moves on. A
 * CollectorException then becomes an error entry in the results, and any other exception is
 * rethrown as a ContentAdapterException.
 */
package com.sybetia.collector.nntp.file.image;

import com.sybetia.util.FileUtil;
import com.sybetia.collector.DefaultItemCollection;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemEntry;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.CollectorException;
import com.sybetia.collector.content.ContentAdapterException;
import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.file.FileContentType;
import com.sybetia.collector.content.file.FileCollectorStatistics;
import com.sybetia.collector.content.file.FileSettings;
import com.sybetia.collector.content.file.image.AbstractImageFileAdapter;
import com.sybetia.collector.content.file.image.ImageFile;
import com.sybetia.collector.content.file.image.ImageFileAdapterSettings;
import com.sybetia.collector.nntp.NNTPArticle;
import com.sybetia.collector.nntp.NNTPCollectorContext;
import com.sybetia.collector.nntp.NNTPCollectorSettings;

public class ImageFileAdapter extends AbstractImageFileAdapter {

   @Override
   public boolean canSupportContentType(ContentType contentType) {
      if (contentType instanceof FileContentType)
         return((FileContentType)contentType).isMediaType("image");
      return(false);
   }

   @Override
   public ItemCollection process(com.sybetia.collector.CollectorContext context, Item item, com.sybetia.collector.content.ContentSource contentType) throws ContentAdapterException {
      // Wrong context or item types are programming errors, so they throw IllegalStateException
      // rather than ContentAdapterException.
      if (!(context instanceof NNTPCollectorContext))
         throw new IllegalStateException("Context must be of type NNTPCollectorContext");
      if (!(item instanceof NNTPArticle))
         throw new IllegalStateException("Item must be of type NNTPArticle");
      NNTPCollectorSettings collectorSettings = (NNTPCollectorSettings)context.getCollectorSettings();
      // The content source is cast without a check, so a source of any other type fails here with
      // a ClassCastException.
      com.sybetia.collector.nntp.content.ContentTypeHolder nntpContentType = (com.sybetia.collector.nntp.content.ContentTypeHolder)contentType;
      FileSettings fileSettings = collectorSettings.getFileSettings();
      // Adapter settings are looked up by class inside the file settings, and a missing entry
      // comes back as null, which the next check rejects.
      ImageFileAdapterSettings settings = (ImageFileAdapterSettings)fileSettings.getFileAdapterSettings(ImageFileAdapterSettings.class);
      if (settings == null)
         throw new ContentAdapterException("Could not find instance of ImageFileAdapterSettings in settings.");
      ItemCollection results = new DefaultItemCollection(item);
      // The path of the written file serves as the key for the checks, for creating and deleting
      // the image, and for the file name.
      String key = nntpContentType.getFileName();
      try {
         ImageFile imageFile;
         try {
            // The extension and size checks run first, so loadImage only sees files that passed
            // both.
            checkExtension(settings, key);
            checkFileSize(settings, key);
            imageFile = loadImage(fileSettings, settings, key);
            imageFile.setItem(item);
            imageFile.setName(FileUtil.getFileName(key));
         } catch (Exception ex) {
            // remove the partially stored image before passing the failure on
            try {
               deleteImage(fileSettings, key);
            } catch (Exception ex2) {
               logger.error("Error deleting image: " + key, ex2);
            }
            // Rethrowing after the cleanup lets the outer handlers decide between an error entry
            // and a ContentAdapterException.
            throw ex;
         }
         results.getEntries().add(new ItemEntry(imageFile));
         // Statistics are recorded only when the context supplies FileCollectorStatistics, adding
         // the image's size and one to the file count.
         if (context.getCollectorStatistics() != null && context.getCollectorStatistics() instanceof FileCollectorStatistics) {
            FileCollectorStatistics collectorStatistics = ((FileCollectorStatistics)context.getCollectorStatistics());
            collectorStatistics.addBytes(imageFile.getSize());
            collectorStatistics.addFileCount(1);
         }
      } catch (CollectorException ex) {
         // The failure is stored as an entry on the article, so the caller still gets a result
         // collection instead of an exception.
         results.getEntries().add(new ItemEntry(item, ex));
      } catch (Exception ex) {
         if (logger.isDebugEnabled())
            logger.debug("Cannot use image: " + key, ex);
         throw new ContentAdapterException("Unusable file", ex);
      }
      return(results);
   }
}
