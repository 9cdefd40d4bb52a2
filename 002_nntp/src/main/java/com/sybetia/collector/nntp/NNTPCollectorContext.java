/*
 * Bundles what collector workers share: the NNTP settings, a content service factory, an NNTP
 * connection pool, an article cache and a statistics holder. Two constructors build a
 * DefaultNNTPConnectionPool from the host, port, login, pool size and timeouts in the settings,
 * and the third takes a ready pool. The cache defaults to a MemoryArticleCache and the statistics
 * to a FileCollectorStatistics until replaced. Changing the settings later does not touch the
 * existing pool; resetConnectionPoolSettings must be called to rebuild it from the current
 * settings.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.CollectorSettings;
import com.sybetia.collector.CollectorStatistics;
import com.sybetia.collector.content.ContentServiceFactory;
import com.sybetia.collector.content.file.FileCollectorStatistics;
import com.sybetia.net.nntp.DefaultNNTPConnectionPool;
import com.sybetia.net.nntp.NNTPConnectionPool;

public class NNTPCollectorContext implements CollectorContext {
	private NNTPCollectorSettings settings;
    private ContentServiceFactory contentServiceFactory;

    private NNTPConnectionPool connectionPool;

    /** The article cache tracks which articles have been processed. */
	private ArticleCache articleCache = new MemoryArticleCache();
	
	/** A small holder class that tracks and reports statistics */
	private CollectorStatistics collectorStatistics = new FileCollectorStatistics();

	/** Create a new context with a connection pool built from the settings. */
	public NNTPCollectorContext(NNTPCollectorSettings settings, 
			ContentServiceFactory contentServiceFactory) {
        this.settings = settings;
        this.contentServiceFactory = contentServiceFactory;
		
		// The settings must be non-null here, since every argument to the pool is read from them.
		connectionPool = new DefaultNNTPConnectionPool(settings.getHostName(), settings.getPort(),
                    settings.getLoginName(), settings.getLoginPassword(), 
                    settings.getMaxConnectionPoolSize(), settings
                            .getConnectTimeout(), settings.getReadTimeout());
	}

    /** Create a new context using the given connection pool. */
    public NNTPCollectorContext(NNTPCollectorSettings settings, 
    		ContentServiceFactory contentServiceFactory, 
    		NNTPConnectionPool connectionPool) {
        // The supplied pool is used as it is, and its host and size need not match the settings.
        this.settings = settings;
        this.connectionPool = connectionPool;
        this.contentServiceFactory = contentServiceFactory;
    }
    
    /** Create a new context with a connection pool built from the settings,
     * using the specified article cache */
    public NNTPCollectorContext(NNTPCollectorSettings settings, 
    		ContentServiceFactory contentServiceFactory, ArticleCache articleCache) {
    
        this.settings = settings;
        this.contentServiceFactory = contentServiceFactory;
        // Replaces the default MemoryArticleCache, for example with a FileArticleCache that can be
        // saved to a file.
        this.articleCache = articleCache;
        
        connectionPool = new DefaultNNTPConnectionPool(settings.getHostName(), settings.getPort(),
                settings.getLoginName(), settings.getLoginPassword(), 
                settings.getMaxConnectionPoolSize(), settings
                        .getConnectTimeout(), settings.getReadTimeout());
	}
	
	public CollectorSettings getCollectorSettings() {
		return settings;
	}
	
	public void setCollectorSettings(CollectorSettings config) {
		// Settings of any other type are ignored without error, leaving the current NNTP settings
		// in place.
		if (config instanceof NNTPCollectorSettings)
			this.settings = (NNTPCollectorSettings)config;
	}

	public CollectorStatistics getCollectorStatistics() {
		return collectorStatistics;
	}

	public void setCollectorStatistics(CollectorStatistics collectorStatistics) {
		this.collectorStatistics = collectorStatistics;
	}
	
	public void resetConnectionPoolSettings() {
		// Builds a new pool from the current settings and replaces the stored reference; any
		// object that already fetched the old pool still holds that old one.
		connectionPool = new DefaultNNTPConnectionPool(settings.getHostName(), settings.getPort(),
                settings.getLoginName(), settings.getLoginPassword(), 
                settings.getMaxConnectionPoolSize(), settings
                        .getConnectTimeout(), settings.getReadTimeout());
	}
	
	public NNTPConnectionPool getConnectionPool() { 
		return connectionPool; 
	}
	
	public void setConnectionPool(NNTPConnectionPool pool) { 
		this.connectionPool = pool; 
	}
	
    public ContentServiceFactory getContentServiceFactory() {
        return contentServiceFactory;
    }
    
    public void setContentServiceFactory(ContentServiceFactory factory) {
        this.contentServiceFactory = factory;
    }

	public ArticleCache getArticleCache() {
		return articleCache;
	}

	public void setArticleCache(ArticleCache articleCache) {
		this.articleCache = articleCache;
	}
}
