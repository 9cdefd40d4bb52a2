/*
 * Accumulates the start time, file count and byte total of a collection run, which
 * FileStopConditions reads to decide when to stop.
 */
package com.sybetia.collector.content.file;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCollectorStatistics implements com.sybetia.collector.CollectorStatistics {

	private Date date;
	/**
	 * Atomic counters keep concurrent add calls from losing increments; the start date itself is a
	 * plain field.
	 */
	private AtomicInteger fileCount = new AtomicInteger();
	private AtomicLong byteCount = new AtomicLong();
	
	// start date of the collection, accessors named by the statistics interface
	@Override
	public void setStartTime(Date date) { this.date = date; }
	@Override
	public Date getStartTime() { return date; }
	
	public void addFileCount(int fileCount) { this.fileCount.addAndGet(fileCount); }
	public int getFileCount() { return fileCount.get(); }
	
	public void addBytes(long byteCount) { this.byteCount.addAndGet(byteCount); }
	public long getBytes() { return byteCount.get(); }
}
