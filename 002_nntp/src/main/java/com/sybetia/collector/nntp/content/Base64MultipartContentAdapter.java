/*
 * Decodes the base64 attachment part of a multipart article body into a file. It scans body lines
 * for a Content-Type header with a name parameter and resolves and vets the target path through
 * the NntpFileContentAdapter helpers. On the next short line it hands the reader to a Base64Reader
 * together with the article boundary. After writing, it records the file name and a mime-based
 * secondary type in the ContentTypeHolder, which NNTPContentService uses to pick a second adapter.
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
import com.sybetia.net.nntp.NNTPHeaderParser;

import java.io.BufferedReader;
import java.io.IOException;

public class Base64MultipartContentAdapter
extends NntpFileContentAdapter {


	public boolean canSupportContentType(ContentType dataType) {
		// Accepts only an EncodingWrapper equal to BASE64_MULTIPLE, as decided by that wrapper's
		// equals.
		if (dataType instanceof EncodingWrapper)
			return dataType.equals(Encoding.BASE64_MULTIPLE);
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

			String fileName = null;
			// Processing refuses to start without a boundary.
			String boundary = article.getBoundary();

			if (boundary == null)
				throw new IllegalStateException("Boundary must be set in article");

			String line = reader.readLine();

			while (line != null) {

				if (Thread.currentThread().isInterrupted())
					return result;

				// A line holding only a dot ends the scan.
				if (line.equals("."))
					break;

				if (line.startsWith("Content-Type:")) {

					// Parameters continued on the next line are appended directly, e.g.
					// 'Content-Type: image/jpeg;' joined with ' name="a.jpg"'.
					if (line.endsWith(";"))
						line +=  reader.readLine();

					fileName = NNTPHeaderParser.getParameter(line, "name");

					if (fileName != null) {

						fileName = resolveFilePath(fileSettings, fileName, article);

						String target = configureMimeType(fileSettings, fileName);
						// An unusable file type stops the whole article with an empty result and
						// no secondary type, so later parts are not examined.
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
					}
				}

				// Example: after a named Content-Type, 'Content-Transfer-Encoding: base64' is too
				// long, and the following empty line starts decoding; a one-character line would
				// also qualify.
				if (fileName != null && line.length() < 2) {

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

					Base64Reader base64Reader = new Base64Reader(reader, boundary);

					if (!base64Reader.writeToFile(fileName))
						throw new ContentAdapterException("Error reading file from server.");

					// The cast relies on NNTPContentService passing a ContentTypeHolder as the
					// content source.
					ContentTypeHolder holder =
							(ContentTypeHolder) contentHolder;

					String ext = FileUtil.getExtension(fileName);
					String mimeType = FileUtil.getMimeType(ext);
					holder.setSecondaryType(new com.sybetia.collector.content.file.FileContentType(mimeType));

					// Each written part overwrites the holder's file name and secondary type, so
					// after several parts only the last one is kept.
					holder.setFileName(fileName);
					// The part is written; a blank line after it starts no second download.
					fileName = null;
				}

				line = reader.readLine();
			}

		} catch (ContentAdapterException cpe) {
			throw cpe;
		} catch (Exception e) {
			throw new ContentAdapterException(
					"Error processing base64 multipart content.", e);
		} finally {
			try {
				closeReader(reader);
			} catch (IOException e) {}
		}

		// Nothing is added to result in this method, so the returned collection holds no items.
		return result;
	}
}
