/*
 * Runs each article on the collector thread pool as an ArticleProcessor built with the shared
 * context.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.DefaultCollectorManager;
import com.sybetia.collector.CollectorThreadPool;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Controls the retrieval and processing of articles from NNTP newsgroups.
 */
public class NNTPCollectorManager extends DefaultCollectorManager {
	
	public NNTPCollectorManager(CollectorContext context) {
		super(context);

		// The context must carry NNTPCollectorSettings, or this cast throws a ClassCastException.
		NNTPCollectorSettings settings = (NNTPCollectorSettings)context.getCollectorSettings();
		
		// The work queue holds one more task than the connection limit, so the default of 15
		// connections gives room for 16 queued tasks.
		setCollectorPool(new CollectorThreadPool(settings, 
				new ArrayBlockingQueue<Runnable>(settings.getMaxConnectionPoolSize() + 1)));
	}
	
    public void processArticle(NNTPArticle article) {
		runCollector(new ArticleProcessor(getCollectorContext(), article));
    }
}
