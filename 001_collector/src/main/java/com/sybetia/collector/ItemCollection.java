package com.sybetia.collector;

import java.util.List;

/**
 * Describing the item and actions taken on it.
 * 
 */
public interface ItemCollection {

	/**
	* the item of this collection
	* @return Item the item
	*/	
	public Item getItem();
	
	/**
	* the list of ItemEntry
	* @return List<ItemEntry> entries
	*/	
	public List<ItemEntry> getEntries();

	/**
	 * Returns true if any entry's item equals the given one.
	 */
	public boolean containsItem(Item item);

	/**
	 * Returns the number of successfully collected items.
	 * 
	 * @return number of entries which were collected without error
	 */
	public int getSuccessCount();

	/**
	 * Returns the number of entries with an error.
	 * 
	 * @return number of entries with an error
	 */
	public int getErrorCount();

	/**
	 * Adds all entries of another collection to this one
	 * @param collection the ItemCollection whose entries are added
	 */
	public void addAll(ItemCollection collection);

}
