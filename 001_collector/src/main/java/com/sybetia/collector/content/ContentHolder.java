/*
 * A ContentSource that carries a ContentType together with a mutable map of named values.
 */
package com.sybetia.collector.content;

import java.util.HashMap;
import java.util.Map;

/**
 * A ContentSource containing properties.
 */
public class ContentHolder implements ContentSource {

    /**
     * Starts as an empty HashMap, and setProperties swaps in the given map reference rather than
     * copying its entries.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();
    private ContentType contentType;

    /**
     * Leaves contentType null, which getContentType then returns.
     */
    public ContentHolder() {

    }

    public ContentHolder(ContentType contentType) {
        this.contentType = contentType;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public ContentType getContentType() {
        return contentType;
    }
}
