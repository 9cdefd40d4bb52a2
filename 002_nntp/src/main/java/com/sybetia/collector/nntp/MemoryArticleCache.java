/*
 * Keeps the highest processed article number for each group in a locked map held only in memory,
 * so nothing persists beyond this object. A group with no entry reads as 0, and a lower number
 * never overwrites a higher one.
 */
package com.sybetia.collector.nntp;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of ArticleCache that stores all of its data in memory.
 */ 
public class MemoryArticleCache implements ArticleCache {
	private Map<String, Long> processed = new HashMap<String, Long>();

	public void addProcessed(String groupName, long articleNumber)
			throws CacheException {
		
		synchronized (processed) {
			Long val = processed.get(groupName);

			if (val == null)
				processed.put(groupName, articleNumber);
			else if (val.longValue() < articleNumber) {
				processed.put(groupName, articleNumber);
			}
		}
	}

	public long getLastProcessed(String groupName) throws CacheException {
		Long val;
		synchronized (processed) {
			val = processed.get(groupName);
		}
		if (val == null)
			return 0;
			
		return val;
	}
}
