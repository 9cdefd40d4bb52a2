package com.sybetia.collector;

import java.util.ArrayList;

/**
 * The listener list is an unsynchronized ArrayList, so adding or removing listeners while events
 * fire on a pool thread can fail the iteration.
 */
public abstract class AbstractCollector implements Collector, Runnable {

	private CollectorContext context;
	private ArrayList<CollectorListener> listeners = new ArrayList<CollectorListener>();
	
	/**
	 * Constructs a new AbstractCollector
	 */
	public AbstractCollector() {
		super();
	}
	
	/**
	 * Constructs a new AbstractCollector
	 * @param context the CollectorContext
	 */
	public AbstractCollector(CollectorContext context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns the CollectorContext
	 * @return CollectorContext the CollectorContext
	 */
	@Override
	public CollectorContext getCollectorContext() {
		return context;
	}

	/**
	 * Sets the the CollectorContext
	 * @param context the CollectorContext
	 */
	@Override
	public void setCollectorContext(CollectorContext context) {
		this.context = context;
	}
	
	/**
	 * Returns the CollectorSettings, retrieved from the CollectorContext
	 * @return CollectorSettings
	 */
	protected CollectorSettings getCollectorSettings() {
		// Throws if no context has been set.
		return context.getCollectorSettings();
	}

	/**
	 * Adds a listener to receive item notification
	 * @param listener the CollectorListener
	 */
	@Override
	public void addListener(CollectorListener listener) {
		// Adding the same listener twice has no effect, so each listener receives an event once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	/**
	 * Removes a listener from receiving item notification
	 * @param listener the CollectorListener
	 */	
	@Override
	public void removeListener(CollectorListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Fire events to listeners
	 * @param event the CollectorEvent
	 */
	protected void fireEvent(CollectorEvent event) {
		// Listeners are called in the order they were added. An exception from one stops delivery
		// to the rest and reaches the caller.
		for (CollectorListener listener: listeners) {
			listener.collectorEvent(event);
		}
	}

	/**
	 * Fire started event to listeners
	 */
	protected void fireStarted() {
		CollectorEvent foundEvent = new CollectorEvent(this, CollectorEventType.STARTED);
		for (CollectorListener listener: listeners) {
			listener.collectorEvent(foundEvent);
		}		
	}
	
	/**
	 * Fire finished event to listeners
	 */
	protected void fireFinished() {
		CollectorEvent foundEvent = new CollectorEvent(this, CollectorEventType.FINISHED);
		for (CollectorListener listener: listeners) {
			listener.collectorEvent(foundEvent);
		}		
	}	
	
	/**
	 * Fire processed event to listeners
	 * @param item the item to fire the event for
	 */
	protected void fireProcessed(Item item) {
		CollectorEvent foundEvent = new CollectorEvent(this, CollectorEventType.PROCESSED, item);
		for (CollectorListener listener: listeners) {
			listener.collectorEvent(foundEvent);
		}
	}
	
	/**
	 * Fire collected event to listeners
	 * @param item the item to fire the event for
	 */
	protected void fireCollected(Item item) {
		CollectorEvent foundEvent = new CollectorEvent(this, CollectorEventType.COLLECTED, item);
		for (CollectorListener listener: listeners) {
			listener.collectorEvent(foundEvent);
		}
	}	
	
	/**
	 * Fire error event to listeners
	 * @param item the item to fire the event for
	 * @param exception the CollectorException to fire the event for
	 */
	protected void fireError(Item item, CollectorException exception) {
		// This constructor always sets the type to ERROR.
		CollectorEvent foundError = new CollectorEvent(this, item, exception);
		for (CollectorListener listener: listeners) {
			listener.collectorEvent(foundError);
		}
	}
	
}
