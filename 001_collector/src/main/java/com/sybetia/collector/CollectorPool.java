package com.sybetia.collector;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pool contract used by the manager; pausing blocks tasks that have not started, while tasks
 * already running keep going.
 */
public interface CollectorPool {

	/**
	 * Executes a runnable task
	 * @param runnable the Runnable task
	 */
	public abstract void execute(Runnable runnable);
	
	/**
	 * Removes a runnable task
	 * @param runnable the Runnable task
	 * @return boolean did it remove the task?
	 */
	public abstract boolean remove(Runnable runnable);
	
	/**
	 * Pauses the pool
	 */
	public abstract void pause();

	/**
	 * Resumes the pool
	 */
	public abstract void resume();
	
	/**
	 * Awaits termination of the pool
	 * @param timeout the timeout
	 * @param unit the TimeUnit
	 * @return whether the pool terminated before the timeout elapsed
	 * @throws InterruptedException throw interrupted exception
	 */
	public abstract boolean awaitTermination(long timeout, TimeUnit unit)
			throws InterruptedException;

	/**
	 * Returns whether the pool is currently terminating
	 * @return boolean whether terminating
	 */
	public abstract boolean isTerminating();

	/**
	 * Returns whether the pool is terminated
	 * @return boolean whether terminated
	 */
	public abstract boolean isTerminated();

	/**
	 * Returns whether the pool is shutdown
	 * @return boolean whether shutdown
	 */
	public abstract boolean isShutdown();

	/**
	 * Adds a listener
	 * @param listener the listener to add
	 */
	public abstract void addListener(CollectorPoolListener listener);

	/**
	 * Removes a listener
	 * @param listener the listener to remove
	 */
	public abstract void removeListener(CollectorPoolListener listener);

	/**
	 * Shutsdown the pool
	 */
	public abstract void shutdown();

	/**
	 * Shuts down the pool immediately
	 * @return the tasks that never started running
	 */
	public abstract List<Runnable> shutdownNow();

	/**
	 * Returns the number of active tasks
	 * @return int the active count
	 */
	public abstract int getActiveCount();

	/**
	 * Returns the pool size
	 * @return int the pool size
	 */
	public abstract int getPoolSize();
	
	/**
	 * Returns the completed task count
	 * @return long completed task count
	 */
	public abstract long getCompletedTaskCount();

	/**
	 * Returns the task count
	 * @return long the task count
	 */
	public abstract long getTaskCount();
	
}
