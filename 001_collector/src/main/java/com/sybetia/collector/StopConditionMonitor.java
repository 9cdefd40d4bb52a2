package com.sybetia.collector;

/**
 * Interface for running the checks for StopConditions. Programs may
 * wish to implement this if more advanced logic is needed; a
 * DefaultStopConditionMonitor is used otherwise.
 *
 */
public interface StopConditionMonitor extends Runnable {

	/**
	 * The stop condition monitor will use the collector manager for many different things,
	 * such as getting the collector context to check if the conditions to stop the collectors
	 * are met. The manager will generally call this method also.
	 */
	public void setManager(CollectorManager manager);


}
