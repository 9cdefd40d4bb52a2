/*
 * Names one newsgroup; equals and hashCode use only the name, so groups with the same name are the
 * same key, and toString gives the name for messages.
 */
package com.sybetia.net.nntp;

/**
 * A newsgroup, known by its name.
 */
public class NNTPGroup {

	private String name;

	public NNTPGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		return obj instanceof NNTPGroup && name.equals(((NNTPGroup) obj).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}

}
