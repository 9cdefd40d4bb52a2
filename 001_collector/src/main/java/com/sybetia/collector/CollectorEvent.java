package com.sybetia.collector;

public class CollectorEvent {

	private CollectorEventType type;
	private Collector collector;
	private Item item;
	private CollectorException exception;

	/**
	 * Constructs a new CollectorEvent 
	 */
	public CollectorEvent() {
	}

	/**
	 * Constructs a new CollectorEvent 
	 * @param collector the Collector
	 * @param type the CollectorEventType
	 */
	public CollectorEvent(Collector collector, CollectorEventType type) {
		this.collector = collector;
		this.type = type;
	}

	/**
	 * Constructs a new CollectorEvent 
	 * @param collector the Collector
	 * @param item the Item this event is related to
	 * @param exception the exception to set as the error
	 */
	public CollectorEvent(Collector collector, Item item, CollectorException exception) {
		this.collector = collector;
		this.item = item;
		this.exception = exception;
		// An event built with an exception is always of the ERROR type.
		this.type = CollectorEventType.ERROR;
	}
	
	
	/**
	 * Constructs a new CollectorEvent 
	 * @param collector the Collector
	 * @param type the CollectorEventType
	 * @param item the item
	 */
	public CollectorEvent(Collector collector, CollectorEventType type, Item item) {
		this.collector = collector;
		this.type = type;
		this.item = item;
	}


	/**
	 * returns the event type
	 * @return CollectorEventType the event type
	 */
	public CollectorEventType getType() {
		return type;
	}


	/**
	 * returns the item related to this event
	 * @return Item the item
	 */
	public Item getItem() {
		return item;
	}


	/**
	 * returns the collector related to this event
	 * @return Collector the collector
	 */
	public Collector getCollector() {
		return collector;
	}


	/**
	 * returns the exception related to this event
	 * @return CollectorException the exception
	 */
	public CollectorException getException() {
		return exception;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Type: ");
		if (type != null) {
			buffer.append(type);
		}
		buffer.append("Collector: ");
		// Throws a NullPointerException if the event was built without a collector. The parts are
		// appended with no separators.
		buffer.append(collector.toString());
		if (item != null) {
			buffer.append("Item: ");
			buffer.append(item.toString());
		}
		return buffer.toString();
	}
	
}
