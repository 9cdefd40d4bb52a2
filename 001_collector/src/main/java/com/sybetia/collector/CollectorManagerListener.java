/*
 * Callback interface that receives each CollectorManagerEvent a manager fires.
 */
package com.sybetia.collector;

public interface CollectorManagerListener {

	public void collectorManagerEvent(CollectorManagerEvent event);
	
}
