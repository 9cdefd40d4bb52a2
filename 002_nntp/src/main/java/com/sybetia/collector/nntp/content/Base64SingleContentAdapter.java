/*
 * Type checks come before any decoding, so an unsupported attachment returns an empty result and
 * leaves the holder without a secondary type. A supported one is decoded from the body reader,
 * with no boundary, into the vetted path under the root.
 */
package com.sybetia.collector.nntp.content;

import com.sybetia.codec.Base64Reader;
import com.sybetia.util.FileUtil;
import com.sybetia.collector.DefaultItemCollection;
import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.content.ContentAdapterException;
import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.ContentSource;
import com.sybetia.collector.content.file.FileSettings;
import com.sybetia.collector.nntp.Encoding;
import com.sybetia.collector.nntp.EncodingWrapper;
import com.sybetia.collector.nntp.NNTPArticle;
import com.sybetia.collector.nntp.NNTPCollectorContext;
import com.sybetia.collector.nntp.NNTPCollectorSettings;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Decodes a single base64 body into a file named from the article attachment name, then sets a mime
 * secondary type.
 */
public class Base64SingleContentAdapter
extends NntpFileContentAdapter {

	public boolean canSupportContentType(ContentType dataType) {
		// Accepts only an EncodingWrapper equal to BASE64_SINGLE.
		if (dataType instanceof EncodingWrapper)
			return dataType.equals(Encoding.BASE64_SINGLE);
		else
			return false;
	}

	public ItemCollection process(
			CollectorContext nntpContext, Item nntpArticle, ContentSource contentHolder)
	throws ContentAdapterException {

		if (!(nntpContext instanceof NNTPCollectorContext))
			throw new IllegalStateException("Context must be of type NNTPCollectorContext");

		if (!(nntpArticle instanceof NNTPArticle))
			throw new IllegalStateException("Item must be of type NNTPArticle");

		NNTPArticle article =
				(NNTPArticle) nntpArticle;
		FileSettings fileSettings = ((NNTPCollectorSettings) nntpContext.getCollectorSettings()).getFileSettings();
		BufferedReader reader = new BufferedReader(article.getContent());
		DefaultItemCollection result = new DefaultItemCollection(nntpArticle);

		try {

			// The attachment name was parsed from the Content-Type header by ArticleProcessor.
			// resolveFilePath rejects a name that would place the file outside the root path.
			String fileName = resolveFilePath(
					fileSettings, article.getAttachmentName(), article);

			String target = configureMimeType(fileSettings, fileName);
			// A null target returns before any body line is decoded, and with no secondary type
			// set NNTPContentService runs no second adapter.
			if (target == null) {
				StringBuffer sb = new StringBuffer("Skipping non image file ");
				sb.append(article.getGroup().getName());
				sb.append(" [");
				sb.append(article.getArticleNumberLong());
				sb.append("] - ");
				sb.append(FileUtil.getFileName(fileName));
				logger.info(sb.toString());

				return result;
			}
			fileName = target;

			StringBuffer sb = new StringBuffer("Downloading file content ");
			sb.append(article.getGroup().getName());
			sb.append(" [");
			sb.append(article.getArticleNumberLong());
			sb.append("] - ");
			sb.append(article.getFromAddress());
			sb.append(" - (");
			sb.append(article.getSubject());
			sb.append(")");
			logger.info(sb.toString());

			// Unlike the multipart adapter, no boundary is passed to the reader.
			Base64Reader base64Reader = new Base64Reader(reader);

			if (!base64Reader.writeToFile(fileName))
				throw new ContentAdapterException("Error reading file from server.");

			ContentTypeHolder holder =
					(ContentTypeHolder) contentHolder;

			String ext = FileUtil.getExtension(fileName);
			String mimeType = FileUtil.getMimeType(ext);
			holder.setSecondaryType(new com.sybetia.collector.content.file.FileContentType(mimeType));

			holder.setFileName(fileName);

		} catch (Exception e) {
			// Every exception, including the ContentAdapterException for a failed write, is
			// wrapped in a new ContentAdapterException.
			throw new ContentAdapterException(
					"Error processing base64 singlepart content.", e);
		} finally {
			try {
				// The reader is closed whatever the outcome, and a failure while closing is
				// ignored.
				closeReader(reader);
			} catch (IOException e) {}
		}

		return result;
	}
}
