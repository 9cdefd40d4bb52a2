package com.sybetia.collector;

import java.util.ArrayList;
import java.util.List;

/**
 * @see ItemCollection
 * 
 */
public class DefaultItemCollection implements ItemCollection {

	/**
	 * Each entry records one item together with any error that came with it.
	 */
	private Item item;
	private List<ItemEntry> entries;

	/**
	 * DefaultItemCollection constructs a new item
	 * 
	 * @param item
	 *            the item
	 */
	public DefaultItemCollection(Item item) {
		entries = new ArrayList<ItemEntry>();
		this.item = item;
	}

	/**
	 * DefaultItemCollection constructs a new item
	 * 
	 * @param item
	 *            the item
	 * @param entries
	 *            a List<ItemEntry> entries
	 */
	public DefaultItemCollection(Item item, List<ItemEntry> entries) {
		this.item = item;
		// The given list is kept and not copied, so later changes to it show up here.
		this.entries = entries;
	}

	@Override
	public Item getItem() {
		return item;
	}

	@Override
	public List<ItemEntry> getEntries() {
		return entries;
	}

	@Override
	public boolean containsItem(Item target) {
		// Uses equals on each entry's item, so an entry with a null item throws. The scan is
		// linear in the number of entries.
		for (ItemEntry entry : entries) {
			if (entry.getItem().equals(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the number of successfully collected items.
	 * 
	 * @return number of entries which were collected without error
	 */
	@Override
	public int getSuccessCount() {
		// Computed as the total minus the errors; for example, 5 entries with 2 errors gives 3.
		return entries.size() - getErrorCount();
	}

	/**
	 * Returns the number of entries with an error.
	 * 
	 * @return number of entries with an error
	 */
	@Override
	public int getErrorCount() {
		int count = 0;
		for (ItemEntry entry : entries) {
			if (entry.hasException()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void addAll(ItemCollection collection) {
		// Duplicates are kept, so adding the same collection twice counts its entries twice.
		this.entries.addAll(collection.getEntries());
	}

}
