/*
 * Records the highest processed article number for each group in a map, and can write that map to
 * a file or stream with Java serialization and read it back. A read replaces the whole map.
 * Updates and lookups lock the map, so several worker threads can report progress at once. Saving
 * and loading are separate calls that the owner makes when it chooses.
 */
package com.sybetia.collector.nntp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An article cache that can be saved to and loaded from a file. 
 */ 
public class FileArticleCache implements ArticleCache {
	private Map<String, Long> processed = new HashMap<String, Long>();

	public void addProcessed(String groupName, long articleNumber)
			throws CacheException {
		
		synchronized (processed) {
			Long val = processed.get(groupName);

			// A number replaces the stored one only when it is larger, so reporting 50 after 80
			// leaves 80 in place.
			if (val == null)
				processed.put(groupName, articleNumber);
			else if (val.longValue() < articleNumber) {
				processed.put(groupName, articleNumber);
			}
		}
	}

	public long getLastProcessed(String groupName) throws CacheException {
		Long val;
		synchronized (processed) {
			val = processed.get(groupName);
		}
		// A group with no entry reads as 0.
		if (val == null)
			return 0;
			
		return val;
	}

	public void saveToFile(String fileName) throws IOException {
		try (FileOutputStream fout = new FileOutputStream(fileName)) {
			writeTo(fout);
			fout.flush();
		}
	}

	public void writeTo(OutputStream out) throws IOException {
		ObjectOutputStream outputStream = new ObjectOutputStream(out);
		outputStream.writeObject(processed);
	}
	
	public void loadFromFile(String fileName) throws IOException {
		try (FileInputStream fin = new FileInputStream(fileName)) {
			readFrom(fin);
		}
	}
	
	public void readFrom(InputStream in) throws IOException {
		
		ObjectInputStream inputStream = new ObjectInputStream(in);

		try {
			// The stream must hold a map of group names to Long values, as writeTo produces; the
			// map read here replaces the current one outright.
			processed = (Map)inputStream.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Bad data in cache file", e);
		}
	}
}
