package com.sybetia.collector.content;

/**
 * The data source to start an agent from.
 */
public interface ContentSource {

    /**
     * The type of content.
     * 
     * @return
     */
    public ContentType getContentType();

}
