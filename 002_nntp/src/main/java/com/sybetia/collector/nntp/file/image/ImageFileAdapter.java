package com.sybetia.collector.nntp.file.image;

import com.sybetia.util.FileNameUtils;
import com.sybetia.collector.DefaultCollectorResult;
import com.sybetia.collector.CollectorItem;
import com.sybetia.collector.ResultEntry;
import com.sybetia.collector.CollectorResult;
import com.sybetia.collector.CollectorException;
import com.sybetia.collector.content.ContentException;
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

/**
 * Handles image content of NNTP articles; process only accepts an NNTPCollectorContext and an
 * NNTPArticle.
 */
public class ImageFileAdapter extends AbstractImageFileAdapter {

   @Override
   public boolean canSupportContentType(ContentType contentType) {
      if (contentType instanceof FileContentType)
         return((FileContentType)contentType).isMediaType("image");
      return(false);
   }

   @Override
   public CollectorResult process(com.sybetia.collector.CollectorContext context, CollectorItem item, com.sybetia.collector.content.ContentDescriptor contentType) throws ContentException {
      // Wrong context or item types are programming errors, so they throw IllegalStateException
      // rather than ContentException.
      if (!(context instanceof NNTPCollectorContext))
         throw new IllegalStateException("Context must be of type NNTPCollectorContext");
      if (!(item instanceof NNTPArticle))
         throw new IllegalStateException("Item must be of type NNTPArticle");
      NNTPCollectorSettings collectorSettings = (NNTPCollectorSettings)((NNTPCollectorContext)context).getCollectorSettings();
      com.sybetia.collector.nntp.content.NNTPContentDescriptor nntpContentType = (com.sybetia.collector.nntp.content.NNTPContentDescriptor)contentType;
      FileSettings fileSettings = collectorSettings.getFileSettings();
      ImageFileAdapterSettings settings = (ImageFileAdapterSettings)fileSettings.getFileAdapterSettings(ImageFileAdapterSettings.class);
      // Without image adapter settings nothing can be verified, so processing stops before any
      // image is created.
      if (settings == null)
         throw new ContentException("Could not find instance of ImageFileAdapterSettings in settings.");
      CollectorResult getResults = new DefaultCollectorResult(item);
      // The MIME type from the descriptor serves as the key for the checks, for creating and
      // deleting the image, and for the file name.
      String key = nntpContentType.getMimeType();
      try {
         ImageFile imageFile;
         try {
            verifyFormat(settings, key);
            verifyLimits(settings, key);
            imageFile = createImageFile(fileSettings, settings, key);
            imageFile.setItem(item);
            imageFile.setName(FileNameUtils.getName(key));
         } catch (Exception ex) {
            // remove the partially stored image before passing the failure on
            try {
               deleteImage(fileSettings, key);
            } catch (Exception ex2) {
               // A failed delete is only logged, so the original exception is the one that
               // propagates.
               logger.error("Error deleting image: " + key, ex2);
            }
            // Rethrown unchanged so the outer handlers can tell a CollectorException from other
            // failures.
            throw ex;
         }
         getResults.getResults().add(new ResultEntry(imageFile));
         // Statistics are optional; when they are file statistics, the image size and a count of
         // one are added.
         if (context.getCollectorStatistics() != null && context.getCollectorStatistics() instanceof FileCollectorStatistics) {
            FileCollectorStatistics collectorStatatistics = ((FileCollectorStatistics)context.getCollectorStatistics());
            collectorStatatistics.add(imageFile.getSize());
            collectorStatatistics.add(1);
         }
      } catch (CollectorException ex) {
         // A CollectorException from checks or creation is recorded on the result against the item
         // instead of failing the call, so the caller still gets a result for this article.
         getResults.getResults().add(new ResultEntry(item, ex));
      } catch (Exception ex) {
         if (logger.isDebugEnabled())
            logger.debug("Cannot use image: " + key, ex);
         throw new ContentException("Unusable file", ex);
      }
      return(getResults);
   }
}
