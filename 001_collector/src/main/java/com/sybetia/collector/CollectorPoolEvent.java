package com.sybetia.collector;

/**
 * The collector is set only for the added and removed event types and stays null for paused,
 * resumed and finished.
 */
public class CollectorPoolEvent {

	private CollectorPoolEventType type;
	private CollectorPool pool;
	private Collector collector;
	
	/**
	 * Constructs a new CollectorPoolEvent 
	 */
	public CollectorPoolEvent() {
		super();
	}

	/**
	 * Constructs a new CollectorPoolEvent 
	 * @param pool the CollectorPool
	 * @param type the CollectorPoolEventType
	 */
	public CollectorPoolEvent(CollectorPool pool, CollectorPoolEventType type) {
		// The collector is left null, which is the form used for pool-wide events.
		this.pool = pool;
		this.type = type;
	}

	/**
	 * Constructs a new CollectorPoolEvent 
	 * @param pool the CollectorPool
	 * @param collector the Collector
	 * @param type the CollectorPoolEventType
	 */
	public CollectorPoolEvent(CollectorPool pool, Collector collector, CollectorPoolEventType type) {
		this.pool = pool;
		this.collector = collector;
		this.type = type;
	}

	/**
	 * returns the type property
	 * @return CollectorPoolEventType type
	 */
	public CollectorPoolEventType getType() {
		return type;
	}

	/**
	 * sets the type property
	 * @param type the CollectorPoolEventType
	 */
	public void setType(CollectorPoolEventType type) {
		this.type = type;
	}

	/**
	 * returns the pool property
	 * @return CollectorPool the pool
	 */
	public CollectorPool getPool() {
		return pool;
	}

	/**
	 * sets the pool property
	 * @param pool the CollectorPool
	 */
	public void setPool(CollectorPool pool) {
		this.pool = pool;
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
