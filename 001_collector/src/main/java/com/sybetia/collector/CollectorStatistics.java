package com.sybetia.collector;

import java.util.Date;

/**
 * An interface for collector statistics
 *
 */
public interface CollectorStatistics {

	/**
	 * sets the startTime property
	 * @param startTime the java.util.Date for start time
	 */
	public void setStartTime(Date startTime);
	
	/**
	 * returns the startTime property
	 * @return the java.util.Date for start time
	 */
	public Date getStartTime();

}
