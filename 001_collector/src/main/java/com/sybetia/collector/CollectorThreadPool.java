package com.sybetia.collector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Counts only the Collector tasks it has run, and shuts itself down when that count drops back to
 * zero. The default queue orders tasks by priority, so queued tasks must be Comparable.
 */
public class CollectorThreadPool extends ThreadPoolExecutor implements CollectorPool {

	private static final Logger logger = Logger.getLogger(CollectorThreadPool.class);

	private boolean paused;
	private ReentrantLock pauseLock = new ReentrantLock();
	//guards the task count; the pool shuts down once the count reaches 0
	private final ReentrantLock countLock = new ReentrantLock();
	
	private Condition resumed = pauseLock.newCondition();
	private ArrayList<CollectorPoolListener> listeners = new ArrayList<CollectorPoolListener>();
	private AtomicInteger taskCount = new AtomicInteger();

	public CollectorThreadPool(CollectorSettings settings) {
		// The keep-alive is the read timeout plus 3000 ms; for example, a 30000 ms read timeout
		// gives 33000 ms.
		super(settings.getCorePoolSize(), settings.getMaximumPoolSize(), settings.getReadTimeout() + 3000, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
	}
	
	public CollectorThreadPool(CollectorSettings settings, BlockingQueue<Runnable> runnableQueue) {
		super(settings.getCorePoolSize(), settings.getMaximumPoolSize(), settings.getReadTimeout() + 3000, TimeUnit.MILLISECONDS, runnableQueue);
	}

	public CollectorThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
	
	/**
	 * Blocks the worker thread while the pool is paused
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		pauseLock.lock();
		try {
			// Loops because await can wake up without a signal; the wait holds only while paused
			// is true.
			while (paused) {
				resumed.await();
			}
		} catch (InterruptedException ie) {
			// Restores the interrupt flag so that the task and the pool can see it.
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.sybetia.collector.CollectorPool#execute(java.lang.Runnable)
	 */
	@Override
	public void execute(Runnable r) {
		// The count goes up before the task is submitted, so a very short task cannot bring it to
		// zero first; a rejected task takes its count back.
		if (r instanceof Collector) {
			incrementTaskCount();
		}
		try {
			super.execute(r);
		} catch (RejectedExecutionException e) {
			if (r instanceof Collector) {
				decrementTaskCount();
			}
			throw e;
		}
		if (r instanceof Collector) {
			fireCollectorAdded((Collector)r);
		}
	}
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// Only Collector tasks are counted; other runnables never affect the automatic shutdown.
		if (r instanceof Collector) {
			decrementTaskCount();
			fireCollectorRemoved((Collector)r);
		}
	}		
	
	/* (non-Javadoc)
	 * @see com.sybetia.collector.CollectorPool#pause()
	 */
	@Override
	public void pause() {
		pauseLock.lock();
		try {
			paused = true;
		} finally {
			pauseLock.unlock();
		}
		firePaused();
		logger.debug("Pausing collector pool");
	}

	/* (non-Javadoc)
	 * @see com.sybetia.collector.CollectorPool#resume()
	 */
	@Override
	public void resume() {
		pauseLock.lock();
		try {
			paused = false;
			// Wakes every worker blocked in beforeExecute.
			resumed.signalAll();
		} finally {
			pauseLock.unlock();
		}
		fireResumed();
		logger.debug("Resuming collector pool");
	}
	

	@Override
	protected void terminated() {
		super.terminated();
		// Reached once the pool has terminated; the manager uses this event as its finish signal.
		fireFinished();
		logger.debug("Terminating collector pool");
	}

	/* (non-Javadoc)
	 * @see com.sybetia.collector.CollectorPool#addListener(com.sybetia.collector.CollectorPoolListener)
	 */
	@Override
	public void addListener(CollectorPoolListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sybetia.collector.CollectorPool#removeListener(com.sybetia.collector.CollectorPoolListener)
	 */
	@Override
	public void removeListener(CollectorPoolListener listener) {
		this.listeners.remove(listener);
	}	

	/**
	 * internal call to fire the collectorAdded event
	 * @param collector the collector to fire
	 */
	protected void fireCollectorAdded(Collector collector) {
		for (CollectorPoolListener listener: listeners) {
			listener.collectorPoolEvent(new CollectorPoolEvent(this, collector, CollectorPoolEventType.ADDED_COLLECTOR));
		}
	}

	/**
	 * internal call to fire the collectorRemoved event
	 * @param collector the collector to fire
	 */
	protected void fireCollectorRemoved(Collector collector) {
		for (CollectorPoolListener listener: listeners) {
			listener.collectorPoolEvent(new CollectorPoolEvent(this, collector, CollectorPoolEventType.REMOVED_COLLECTOR));
		}
	}	

	/**
	 * internal call to fire the paused event
	 */
	protected void firePaused() {
		for (CollectorPoolListener listener: listeners) {
			listener.collectorPoolEvent(new CollectorPoolEvent(this, CollectorPoolEventType.PAUSED));
		}
	}

	/**
	 * internal call to fire the resumed event
	 */
	protected void fireResumed() {
		for (CollectorPoolListener listener: listeners) {
			listener.collectorPoolEvent(new CollectorPoolEvent(this, CollectorPoolEventType.RESUMED));
		}
	}

	/**
	 * internal call to fire the finished event
	 */
	protected void fireFinished() {
		for (CollectorPoolListener listener: listeners) {
			listener.collectorPoolEvent(new CollectorPoolEvent(this, CollectorPoolEventType.FINISHED));
		}
	}

	/**
	 * Internal call to incrementTaskCount
	 */
	private void incrementTaskCount() {
		countLock.lock();
		try {
			this.taskCount.incrementAndGet();
			if (logger.isDebugEnabled()) {
				logger.debug("collectorStart task count:" + this.taskCount);
			}
		} finally {
			countLock.unlock();
		}
	}
	
	/**
	 * Internal call to decrementTaskCount 
	 */
	private void decrementTaskCount() {
		countLock.lock();
		try {
			this.taskCount.decrementAndGet();
			if (logger.isDebugEnabled()) {
				logger.debug("collectorStop task count:" + this.taskCount);
			}
			// When the count reaches zero the pool stops accepting work and terminates once it is
			// idle.
			if (this.taskCount.get() == 0) {
				this.shutdown();
			}
		} finally {
			countLock.unlock();
		}
	}
	
	/**
	 * Shutdown the pool 
	 */
	@Override
	public List<Runnable> shutdownNow() {
		// Tasks that never started are passed through afterExecute so the count and the removed
		// events stay consistent. For Collectors this can trigger shutdown again, which is
		// harmless.
		List <Runnable> list = super.shutdownNow();
		for (Runnable r: list) {
			afterExecute(r, null);
		}
		return list;
	}

}
