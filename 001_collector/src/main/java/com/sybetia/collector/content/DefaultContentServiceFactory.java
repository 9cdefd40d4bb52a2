package com.sybetia.collector.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation for a ContentServiceFactory. Services should be
 * provided to this factory.
 * 
 * @see com.sybetia.collector.content.ContentServiceFactory
 */
public class DefaultContentServiceFactory implements ContentServiceFactory {

    private List<ContentService> contentServices = new ArrayList<ContentService>();

    public DefaultContentServiceFactory() {

    }

    /**
     * The given list is used directly, not copied, so later changes to it change which services
     * are found.
     */
    public DefaultContentServiceFactory(List<ContentService> contentServices) {
        this.contentServices = contentServices;
    }

    /**
     * Will search for a ContentService that can handle the passed in
     * ContentType. The get will return on the first service resolved. If you
     * have multiple services that could handle the ContentType load order can
     * be important.
     * 
     * @see
     * com.sybetia.collector.content.AbstractContentService#canSupportContentType
     * (ContentType)
     */
    public ContentService getContentService(ContentType contentType) {
        // The first matching service wins; with services A then B both supporting a type, B is
        // never returned.
        for (ContentService contentService : contentServices) {
            if (contentService.canSupportContentType(contentType)) {
                return contentService;
            }
        }
        // Null means no registered service supports the type, so callers must check before calling
        // process.
        return null;
    }

    public List<ContentService> getContentServices() {
        return contentServices;
    }

    public void setContentServices(List<ContentService> contentServices) {
        this.contentServices = contentServices;
    }

    /**
     * Appends to the end, so an added service is tried after all existing ones.
     */
    public void addContentService(ContentService contentService) {
        contentServices.add(contentService);
    }

}
