/*
 * Checks how the factory finds a content service and how a service finds adapters for a content
 * type. Each WordAdapter supports a FileReference that contains its word, so "image/jpeg" matches
 * both the "jpeg" and "image" adapters while "audio/mpeg" matches none. The factory returns the
 * service with a supporting adapter, or null; a service returns its first added match or all
 * matches in order, and one with no adapters throws when asked whether it supports a type but
 * still finds no adapter.
 */
package com.sybetia.collector.content;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.DefaultItemCollection;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.content.file.FileReference;

import java.util.List;

import org.junit.jupiter.api.Test;

class ContentServiceTest {

	/** Supports the content types whose value contains its word. */
	static class WordAdapter implements ContentAdapter {
		final String word;
		WordAdapter(String word) { this.word = word; }
		public boolean canSupportContentType(ContentType contentType) {
			return ((FileReference) contentType).contains(word);
		}
		public ItemCollection process(CollectorContext context, Item item, ContentSource source) {
			return new DefaultItemCollection(item);
		}
	}

	/**
	 * process returns null, since only the adapter lookup of the base class is tested.
	 */
	static class Service extends AbstractContentService {
		public ItemCollection process(CollectorContext context, Item item, ContentType contentType) {
			return null;
		}
	}

	@Test
	void factoryAndServiceFindTheServiceAndAdapterForAContentType() throws Exception {
		Service images = new Service();
		WordAdapter jpeg = new WordAdapter("jpeg");
		WordAdapter image = new WordAdapter("image");
		images.addContentAdapter(jpeg);
		images.addContentAdapter(image);
		Service text = new Service();
		text.addContentAdapter(new WordAdapter("text"));
		DefaultContentServiceFactory factory = new DefaultContentServiceFactory();
		factory.addContentService(images);
		factory.addContentService(text);

		FileReference jpegType = new FileReference("image/jpeg");
		assertSame(images, factory.getContentService(jpegType));
		assertSame(text, factory.getContentService(new FileReference("text/plain")));
		assertNull(factory.getContentService(new FileReference("audio/mpeg")));

		assertSame(jpeg, images.findContentAdapter(jpegType), "the first adapter added wins");
		assertEquals(List.of(jpeg, image), images.findContentAdapters(jpegType));
		assertSame(image, images.findContentAdapter(new FileReference("image/png")));
		assertNull(images.findContentAdapter(new FileReference("audio/mpeg")));
		assertTrue(images.findContentAdapters(new FileReference("audio/mpeg")).isEmpty());

		Service empty = new Service();
		assertThrows(IllegalStateException.class, () -> empty.canSupportContentType(jpegType));
		assertNull(empty.findContentAdapter(jpegType));
	}

}
