package com.sybetia.collector.content;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;

/**
 * An adapter for transforming a ContentSource into an ItemCollection object. Adapters are
 * typically associated to a ContentType and are called from a ContentService
 * 
 * @see com.sybetia.collector.content.ContentService
 * 
 * @see com.sybetia.collector.content.AbstractContentService
 * 
 * @see com.sybetia.collector.content.ContentServiceFactory
 * 
 * @see com.sybetia.collector.content.ContentSource
 * 
 * @see com.sybetia.collector.content.ContentType
 * 
 * @see com.sybetia.collector.ItemCollection
 * 
 * @see com.sybetia.collector.Item
 * 
 * @see com.sybetia.collector.CollectorContext
 */
public interface ContentAdapter {

    /**
     * Can this adapter supported a passed in ContentType.
     * 
     * @param contentType
     * @return
     */
    public boolean canSupportContentType(ContentType contentType);

    /**
     * Process passed in ContentSource. At this point the ContentSource should
     * be castable to an expected implementation of ContentSource
     * 
     * @param context
     * @param item
     * @param contentSource
     * @return
     * @throws ContentAdapterException
     */
    public ItemCollection process(CollectorContext context, Item item, ContentSource contentSource) throws ContentAdapterException;
}
