package com.sybetia.collector.content;

import java.util.List;

/**
 * A factory service to find ContentService implementations based on a ContentType. 
 * @see com.sybetia.collector.content.ContentService
 * @see com.sybetia.collector.content.AbstractContentService
 * @see com.sybetia.collector.content.ContentAdapter
 * @see com.sybetia.collector.content.ContentSource
 * @see com.sybetia.collector.content.ContentType
 * @see com.sybetia.collector.ItemCollection
 * @see com.sybetia.collector.Item
 * @see com.sybetia.collector.CollectorContext
 */
public interface ContentServiceFactory {

	/**
	 * May return null when no service supports the type.
	 */
	public ContentService getContentService(ContentType contentType);
	
	/**
	 * Implementations may return their live list, so changes made through it affect lookup.
	 */
	public List<ContentService> getContentServices();
	
	public void setContentServices(List<ContentService> contentServices);
}
