package com.sybetia.collector;

import java.util.Date;

/**
 * Manages a set of collectors.
 * 
 */
public interface CollectorManager {

	/**
	 * Runs a collector. After run, collector may not be activated yet, it will become active when its time to run according to the thread pool.
	 * 
	 * @param collector
	 *            the collector to run
	 */
	public abstract void runCollector(Collector collector);

	/**
	 * Adds a listener to the manager. Can add multiple listeners this way.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public abstract void addListener(CollectorManagerListener listener);

	/**
	 * Removes a listener from the manager.
	 * 
	 * @param listener
	 *            the listener to remove
	 * @return boolean whether the listener was removed
	 */
	public abstract boolean removeListener(CollectorManagerListener listener);

	/**
	 * Adds a listener that receives the events of every collector the manager runs.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public abstract void addCollectorEventListener(CollectorListener listener);

	/**
	 * Starts the manager.
	 */
	public abstract void start();

	/**
	 * Shuts down the manager. Shutdown does not have to happen immediately to return, shutdown is irrevocable.
	 */
	public abstract void shutdown();

	/**
	 * Shuts down the manager, however sets the shutdown type if the shutdown is completion tasks enabled based on shutdown type.
	 * Shutdown does not have to happen immediately to return, shutdown is irrevocable.
	 * @param shutdownType the shutdown type
	 */
	public abstract void shutdown(ShutdownType shutdownType);

	/**
	 * Pauses the manager and all its collectors, for later resumption. State is kept in manager and collectors, but not activated.
	 */
	public abstract void pause();

	/**
	 * Resumes from a pause.
	 */
	public abstract void resume();

	/**
	 * Returns whether the manager is running.
	 * 
	 * @return returns true if the manager is running or paused, false if the manager is not yet initalized.
	 */
	public abstract boolean isRunning();

	/**
	 * Returns the time the manager was started, or null if it has not started yet.
	 * 
	 * @return the date the manager started
	 */
	public abstract Date getStartTime();

	/**
	 * The CollectorPool for the manager.
	 * 
	 * @return the pool
	 */
	public abstract CollectorPool getCollectorPool();

	/**
	 * Sets the collector pool for the manager.
	 * 
	 * @param collectorPool
	 *            the CollectorPool for the manager
	 */
	public abstract void setCollectorPool(CollectorPool collectorPool);

	/**
	 * Returns the CollectorContext for the manager.
	 * 
	 * @return the CollectorContext for the manager
	 */
	public abstract CollectorContext getCollectorContext();

	/**
	 * Sets the CollectorContext for the manager.
	 * 
	 * @param collectorContext
	 *            the CollectorContext for the manager
	 */
	public abstract void setCollectorContext(CollectorContext collectorContext);

	/**
	 * Returns the stop condition monitor being used by the manager.
	 * 
	 * @return the stop condition monitor used by the manager
	 */
	public abstract StopConditionMonitor getStopConditionMonitor();

	/**
	 * Sets the stop condition monitor for the manager.
	 * 
	 * @param stopConditionMonitor
	 *            the stop condition monitor used by the manager
	 */
	public abstract void setStopConditionMonitor(StopConditionMonitor stopConditionMonitor);

}
