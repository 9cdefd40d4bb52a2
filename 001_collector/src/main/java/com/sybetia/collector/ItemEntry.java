/*
 * Pairs an Item with the CollectorException raised while collecting it. A null exception marks
 * success, which DefaultItemCollection counts through hasException.
 */
package com.sybetia.collector;

/**
 * Describing the entry of the item in the collection.
 * 
 */
public class ItemEntry {

	private Item item;
	private CollectorException exception;

	public ItemEntry(Item item) {
		this.item = item;
	}

	public ItemEntry(Item item, CollectorException exception) {
		this.item = item;
		this.exception = exception;
	}

	public Item getItem() {
		return item;
	}

	public CollectorException getException() {
		return exception;
	}

	public boolean hasException() {
		return exception != null;
	}

}
