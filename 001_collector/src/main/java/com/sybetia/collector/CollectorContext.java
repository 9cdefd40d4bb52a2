/*
 * Holder giving access to a CollectorSettings and a CollectorStatistics, each read and replaced
 * through its own getter and setter pair.
 */
package com.sybetia.collector;

public interface CollectorContext {

	public abstract CollectorSettings getCollectorSettings();

	public abstract void setCollectorSettings(CollectorSettings collectorSettings);

	public abstract CollectorStatistics getCollectorStatistics();

	public abstract void setCollectorStatistics(CollectorStatistics collectorStatistics);

}
