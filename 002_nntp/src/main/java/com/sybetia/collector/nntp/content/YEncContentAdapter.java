/*
 * Decodes a yEnc-encoded NNTP article into a file on disk. canSupportContentType claims only the
 * YENC encoding. process looks for the =ybegin header, takes the file name from it and builds the
 * path from the collector's file settings. It then lets YEncDecoder write from the same reader and
 * records the name and MIME type on the ContentTypeHolder. Only the first file found is decoded.
 */
package com.sybetia.collector.nntp.content;

import com.sybetia.codec.YEncDecoder;
import com.sybetia.collector.DefaultItemCollection;
import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.content.ContentAdapterException;
import com.sybetia.collector.content.ContentSource;
import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.content.file.FileContentType;
import com.sybetia.collector.content.file.FileSettings;
import com.sybetia.collector.nntp.Encoding;
import com.sybetia.collector.nntp.EncodingWrapper;
import com.sybetia.collector.nntp.NNTPArticle;
import com.sybetia.collector.nntp.NNTPCollectorContext;
import com.sybetia.collector.nntp.NNTPCollectorSettings;
import com.sybetia.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;

public class YEncContentAdapter extends NntpFileContentAdapter {

	
	public YEncContentAdapter() {
		
	}

	@Override
	public boolean canSupportContentType(ContentType contentType) {
		// Non-EncodingWrapper types are rejected before equals is consulted.
		if(contentType instanceof EncodingWrapper) {
			return (contentType.equals(Encoding.YENC));
		}
		return(false);
	}

	@Override
	public ItemCollection process(CollectorContext context, Item item,
			ContentSource contentHolder) throws ContentAdapterException {
		// Thrown before the try, so these are not wrapped in ContentAdapterException.
		if (!(context instanceof NNTPCollectorContext)) throw new IllegalStateException("Context must be of type NNTPCollectorContext");
		if (!(item instanceof NNTPArticle)) throw new IllegalStateException("Item must be of type NNTPArticle");
		NNTPArticle article = (NNTPArticle)item;
		NNTPCollectorSettings nntpSettings = (NNTPCollectorSettings)context.getCollectorSettings();
		FileSettings fileSettings = nntpSettings.getFileSettings();

		BufferedReader dataReader = new BufferedReader(article.getContent());
		String fileName = null;
		DefaultItemCollection contentReceiver = new DefaultItemCollection(item);
		try {
			// A begin line the article already holds is checked first; only when null does
			// scanning start at the first content line.
			String line = article.getBeginLine();
			if(line == null) line = dataReader.readLine();
			while(line != null) {
				// A lone "." ends an NNTP article, so the scan stops there.
				if (line.equals(".")) break;
				if (line.startsWith("=ybegin")) {
					// The name runs from after "name=" to the end of the line, trimmed: "=ybegin
					// line=128 size=900 name=pic 01.jpg" gives "pic 01.jpg", spaces kept.
					int nameIndex = line.indexOf("name=");
					if(nameIndex != -1) {
						fileName = line.substring(nameIndex+5).trim();
					}
					else {
						// This exception is caught below and rewrapped as "Error processing yEnc
						// content.".
						throw new ContentAdapterException("Bad yEnc header");
					}
					fileName = this.resolveFilePath(fileSettings, fileName, article);
					// A null result skips the file: it is logged and the method returns without
					// decoding.
					String target = configureMimeType(fileSettings, fileName);
					if (target != null) {
						fileName = target;
						StringBuffer logInfo = new StringBuffer("Downloading file content ");
						logInfo.append(article.getGroup().getName());
						logInfo.append(" [");
						logInfo.append(article.getArticleNumberLong());
						logInfo.append("] - ");
						logInfo.append(article.getFromAddress());
						logInfo.append(" - (");
						logInfo.append(article.getSubject());
						logInfo.append(")");
						logger.info(logInfo.toString());						
						YEncDecoder decoder = new YEncDecoder(dataReader);
						decoder.decode(fileName);
						((ContentTypeHolder)contentHolder).setSecondaryType(new FileContentType(FileUtil.getMimeType(FileUtil.getExtension(fileName))));
						((ContentTypeHolder)contentHolder).setFileName(fileName);
						// Decoding stops after the first file, so any later =ybegin line is never
						// read.
						break;					
					}
					else {
						StringBuffer logInfo = new StringBuffer("Skipping non image file ");
						logInfo.append(article.getGroup().getName());
						logInfo.append(" [");
						logInfo.append(article.getArticleNumberLong());
						logInfo.append("] - ");
						logInfo.append(FileUtil.getFileName(fileName));
						logger.info(logInfo.toString());
						return(contentReceiver);
					}
				}
				line = dataReader.readLine();
			}
		}
		catch(Exception e) {
			throw new ContentAdapterException("Error processing yEnc content.", e);
		}
		finally {
			// Close failures are ignored so they cannot mask the result or an earlier exception.
			try { closeReader(dataReader); } catch(IOException ioe) {}
		}
		return contentReceiver;
	}
}
