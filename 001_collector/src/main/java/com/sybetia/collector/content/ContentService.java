package com.sybetia.collector.content;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.Item;
import com.sybetia.collector.ItemCollection;

import java.util.List;

/**
 * An interface that will process content of a ContentType.
 * 
 * @see com.sybetia.collector.content.AbstractContentService
 * 
 * @see com.sybetia.collector.content.ContentAdapter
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
public interface ContentService {

    /**
     * Whether or not this ContentService can support the specified ContentType
     * 
     * @param contentType
     * @return
     */
    public boolean canSupportContentType(ContentType contentType);

    /**
     * Process content of the specified ContentType
     * 
     * @param context
     * @param item
     * @param contentType
     * @return
     * @throws ContentServiceException
     */
    public ItemCollection process(CollectorContext context, Item item, ContentType contentType) throws ContentServiceException;

    /**
     * Callers may get the live list, so changes made through it affect which adapter is chosen.
     */
    public List<ContentAdapter> getContentAdapters();

    public void setContentAdapters(List<ContentAdapter> contentAdapters);

    /**
     * Adapters are tried in the order added, so add order decides which adapter wins a shared
     * type.
     */
    public void addContentAdapter(ContentAdapter contentAdapter);
}
