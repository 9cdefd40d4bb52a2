package com.sybetia.collector.nntp;

/**
 * Used to maintain a record of previously processed articles. 
 */
public interface ArticleCache {
	/** 
	 * Add an article number to the cache. Only store the highest processed article
	 * per group. 
	 * @param groupName The name of the group
	 * @param articleNumber The article number
	 */
	public void addProcessed(String groupName, long articleNumber) throws CacheException;
	
	/**
	 * Returns the highest article number stored for the group, and 0 if the group has none.
	 */
	public long getLastProcessed(String groupName) throws CacheException;
}
