package com.sybetia.collector.content;

import java.util.List;

/**
 * A factory service to find ContentService implementations based on a ContentType. 
 * @see com.sybetia.collector.content.ContentService
 * @see com.sybetia.collector.content.AbstractContentService
 * @see com.sybetia.collector.content.ContentAdapter
 * @see com.sybetia.collector.content.ContentSource
 * @see com.sybetia.collector.content.ContentType
 * @see com.sybetia.collector.R
 * @see com.sybetia.collector.J
 * @see com.sybetia.collector.A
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
