/*
 * Marker interface with no members, used as the type of collected items.
 */
package com.sybetia.collector;

public interface Item {
	
}
