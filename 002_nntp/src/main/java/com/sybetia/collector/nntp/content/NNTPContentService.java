/*
 * Runs a two-stage adapter chain for an NNTP article. The adapter matching the requested type runs
 * first and may set a secondary type on a shared ContentTypeHolder. The adapter for that type then
 * processes the same holder. Only the second stage's items are returned.
 */
package com.sybetia.collector.nntp.content;

import com.sybetia.collector.DefaultItemCollection;
import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.content.AbstractContentService;
import com.sybetia.collector.content.ContentAdapter;
import com.sybetia.collector.content.ContentServiceException;
import com.sybetia.collector.content.ContentType;
import com.sybetia.collector.nntp.NNTPArticle;
import com.sybetia.collector.nntp.NNTPCollectorContext;

import java.util.List;

public class NNTPContentService
extends AbstractContentService {

	public NNTPContentService() {
		super();
	}

	public NNTPContentService(List<ContentAdapter> adapters) {
		super(adapters);
	}

	public boolean canSupportContentType(ContentType dataType) {
		return super.canSupportContentType(dataType);
	}

	public ItemCollection process(
			CollectorContext context, Item item, ContentType dataType)
	throws ContentServiceException {

		if (!(context instanceof NNTPCollectorContext))
			throw new IllegalStateException("Context must be of type NNTPCollectorContext");

		if (!(item instanceof NNTPArticle))
			throw new IllegalStateException("Item must be of type NNTPArticle");

		// An empty adapter list raises IllegalStateException before any lookup for dataType.
		if (getContentAdapters().size() == 0)
			throw new IllegalStateException("Must have at least one ContentAdapter defined");

		ContentAdapter primaryAdapter =
				findContentAdapter(dataType);

		if (primaryAdapter == null)
			throw new ContentServiceException("Could not find content adapter for type: " + dataType.toString());

		ContentTypeHolder type = new ContentTypeHolder(dataType);
		ItemCollection result = new DefaultItemCollection(item);

		try {

			// The primary adapter's returned collection is discarded; it reports back only through
			// the holder.
			primaryAdapter.process(context, item, type);

		} catch (Exception e) {
			throw new ContentServiceException(
					"Error processing content adapters", e);
		}

		// With no secondary type the result is the empty collection created above, e.g. when a
		// base64 adapter skipped an unsupported file.
		if (type.getSecondaryType() != null) {

			ContentAdapter secondaryAdapter =
					findContentAdapter(type.getSecondaryType());

			// A secondary type with no matching adapter fails the whole call even though the
			// primary stage has already written its file.
			if (secondaryAdapter == null)
				throw new ContentServiceException("Could not find content adapter for type: " + type.getSecondaryType().toString());

			try {

				result.addAll(secondaryAdapter.process(context, item, type));

			} catch (Exception e) {
				throw new ContentServiceException(
						"Error processing content adapters", e);
			}
		}

		return result;
	}

}
