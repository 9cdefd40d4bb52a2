package com.sybetia.collector.content;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An abstract implementation of ContentService that supplies handling for
 * determining supported content types through the ContentAdapter interface.
 * 
 * @see com.sybetia.collector.content.ContentService
 * 
 * @see com.sybetia.collector.content.ContentAdapter
 */
public abstract class AbstractContentService implements ContentService {

    protected final Logger logger = Logger.getLogger(getClass());

    private List<ContentAdapter> contentAdapters = new ArrayList<ContentAdapter>();

    public AbstractContentService() {

    }

    /**
     * The given list is used directly, not copied; setContentAdapters and addContentAdapter act on
     * the caller's list.
     */
    public AbstractContentService(List<ContentAdapter> contentAdapters) {
        this.contentAdapters = contentAdapters;
    }

    /**
     * Searches ContentAdapters for one that can supported the passed in
     * ContentType. At least one ContentAdapter must be defined.
     */
    public boolean canSupportContentType(ContentType contentType) {
        // An empty adapter list is a configuration error here and fails loudly rather than quietly
        // returning false.
        if (getContentAdapters().size() == 0) {
            throw new IllegalStateException("Must have at least one ContentAdapter defined");
        }
        // Stops at the first adapter that matches, so only that adapter is logged.
        for (ContentAdapter contentAdapter : getContentAdapters()) {
            if (contentAdapter.canSupportContentType(contentType)) {
                if (logger.isDebugEnabled())
                    logger.debug(contentAdapter.getClass().getSimpleName() + " supports content type: " + contentType);
                return true;
            }
        }
        return false;
    }

    /**
     * Find a ContentAdapter that can support the passed in ContentType. If
     * multiple ContentAdapters were added, then order of the loaded adapters
     * could cause issues if a ContentType maps to multiple ContentAdapters.
     * 
     * @param contentType
     * @return
     */
    protected ContentAdapter findContentAdapter(ContentType contentType) {
        // Unlike canSupportContentType, an empty adapter list gives null here instead of an
        // exception.
        for (ContentAdapter contentAdapter : getContentAdapters()) {
            if (contentAdapter.canSupportContentType(contentType)) {
                return contentAdapter;
            }
        }
        return null;
    }

    /**
     * Find a list of ContentAdapter that can support the passed in ContentType.
     * 
     * @param contentType
     * @return
     */
    protected List<ContentAdapter> findContentAdapters(ContentType contentType) {
        // Returns every matching adapter in list order; the result is empty, never null, when none
        // match.
        List<ContentAdapter> list = new ArrayList<ContentAdapter>();
        for (ContentAdapter contentAdapter : getContentAdapters()) {
            if (contentAdapter.canSupportContentType(contentType)) {
                list.add(contentAdapter);
            }
        }
        return list;
    }

    public List<ContentAdapter> getContentAdapters() {
        return contentAdapters;
    }

    public void setContentAdapters(List<ContentAdapter> contentAdapters) {
        this.contentAdapters = contentAdapters;
    }

    public void addContentAdapter(ContentAdapter contentAdapter) {
        contentAdapters.add(contentAdapter);
    }

}
