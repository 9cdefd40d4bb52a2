/*
 * A named value with an optional prefix, passed around as an Item; the value is an untyped Object,
 * and nothing in this class constrains it.
 */
package com.sybetia.collector.content.file;

import com.sybetia.collector.Item;

public class FileAttribute implements Item {

	private String name;
	private String prefix;
	private Object value;
	
	/**
	 * Leaves all three fields null until they are set.
	 */
	public FileAttribute() {  }
	public FileAttribute(String name) { this.name = name; }
	public FileAttribute(String prefix, String name) {
		this.prefix = prefix;
		this.name = name;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }

	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }

	
}
