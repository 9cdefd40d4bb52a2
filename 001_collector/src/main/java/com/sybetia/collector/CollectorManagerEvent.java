package com.sybetia.collector;

/**
 * The collector is set only for ADDED_COLLECTOR events and stays null for the others.
 */
public class CollectorManagerEvent {

	private CollectorManagerEventType type;
	private CollectorManager manager;
	private Collector collector;
	
	/**
	 * Constructs a new CollectorManagerEvent 
	 */
	public CollectorManagerEvent() {
		super();
	}

	/**
	 * Constructs a new CollectorManagerEvent 
	 * @param manager the CollectorManager
	 * @param type the CollectorManagerEventType
	 */
	public CollectorManagerEvent(CollectorManager manager, CollectorManagerEventType type) {
		this.manager = manager;
		this.type = type;
	}

	/**
	 * Constructs a new CollectorManagerEvent 
	 * @param manager the CollectorManager
	 * @param collector the Collector
	 * @param type the CollectorManagerEventType
	 */
	public CollectorManagerEvent(CollectorManager manager, Collector collector, CollectorManagerEventType type) {
		this.manager = manager;
		this.collector = collector;
		this.type = type;
	}

	/**
	 * returns the type property
	 * @return CollectorManagerEventType type
	 */
	public CollectorManagerEventType getType() {
		return type;
	}

	/**
	 * sets the type property
	 * @param type the CollectorManagerEventType
	 */
	public void setType(CollectorManagerEventType type) {
		this.type = type;
	}

	/**
	 * returns the manager property
	 * @return CollectorManager the manager
	 */
	public CollectorManager getManager() {
		return manager;
	}

	/**
	 * sets the manager property
	 * @param manager the CollectorManager
	 */
	public void setManager(CollectorManager manager) {
		this.manager = manager;
	}

	/**
	 * returns the collector property
	 * @return Collector the collector
	 */
	public Collector getCollector() {
		return collector;
	}

	/**
	 * sets the collector 
	 * @param collector the Collector
	 */
	public void setCollector(Collector collector) {
		this.collector = collector;
	}
	
}
