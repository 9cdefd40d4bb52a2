/*
 * Contract for a runnable task that carries a CollectorContext and accepts CollectorListener
 * registrations for event delivery.
 */
package com.sybetia.collector;

public interface Collector extends Runnable {
	
	public CollectorContext getCollectorContext();
	
	public void setCollectorContext(CollectorContext collectorContext);
	
	public void addListener(CollectorListener listener);
	
	public void removeListener(CollectorListener listener);
		
}
