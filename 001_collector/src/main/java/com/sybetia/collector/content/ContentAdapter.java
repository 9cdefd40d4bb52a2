package com.sybetia.collector.content;

import com.sybetia.collector.A;
import com.sybetia.collector.J;
import com.sybetia.collector.R;

/**
 * An adapter for transforming a ContentSource into a R object. Adapters are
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
 * @see com.sybetia.collector.R
 * 
 * @see com.sybetia.collector.J
 * 
 * @see com.sybetia.collector.A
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
     * @param a
     * @param j
     * @param contentSource
     * @return
     * @throws ContentAdapterException
     */
    public R process(A a, J j, ContentSource contentSource) throws ContentAdapterException;
}
