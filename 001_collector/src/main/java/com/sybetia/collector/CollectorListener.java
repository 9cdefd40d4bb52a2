/*
 * Callback interface through which each CollectorEvent is delivered to a subscriber.
 */
package com.sybetia.collector;

import java.util.EventListener;

public interface CollectorListener extends EventListener {

	public abstract void collectorEvent(CollectorEvent event);
	
}
