/*
 * Event-listener callback receiving each CollectorPoolEvent a collector pool fires.
 */
package com.sybetia.collector;

import java.util.EventListener;

public interface CollectorPoolListener extends EventListener {

	public abstract void collectorPoolEvent(CollectorPoolEvent event);
	
}
