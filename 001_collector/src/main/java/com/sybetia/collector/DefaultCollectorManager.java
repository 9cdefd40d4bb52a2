package com.sybetia.collector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * A support class for the CollectorManagerInterface. This class can be used to create a manager for a given AbstractCollector subclass. The manager class creates the pool to which all the
 * collectors are submitted. The manager also maintains the context for the collectors and runs the stop condition monitor that checks for collector shutdown conditions.
 * 
 */
public class DefaultCollectorManager implements CollectorManager, CollectorListener, CollectorPoolListener {

	/**
	 * Creates one pool per start if none has been set, runs the stop monitor on its own thread,
	 * and tears everything down on shutdown or when the pool finishes.
	 */
	protected Logger logger = Logger.getLogger(this.getClass());

	private List<CollectorManagerListener> listeners = new ArrayList<CollectorManagerListener>();
	private List<CollectorListener> collectorEventListeners = new CopyOnWriteArrayList<CollectorListener>();
	private CollectorContext context;
	private CollectorPool pool;
	private StopConditionMonitor stopConditionMonitor = new DefaultStopConditionMonitor();
	private Future<?> monitorFuture;
	private boolean running;
	public Date startTime;
	/**
	 * Stays POOL_EMPTY unless shutdown(ShutdownType) overrides it; each start resets it, so a
	 * finish reports the type given since that start.
	 */
	public ShutdownType shutdownType = ShutdownType.POOL_EMPTY;
	

	public DefaultCollectorManager() {
		super();
	}

	public DefaultCollectorManager(CollectorContext context) {
		super();
		this.context = context;
	}

	@Override
	public void addListener(CollectorManagerListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	@Override
	public boolean removeListener(CollectorManagerListener listener) {
		return this.listeners.remove(listener);
	}

	@Override
	public void addCollectorEventListener(CollectorListener listener) {
		if (!this.collectorEventListeners.contains(listener)) {
			this.collectorEventListeners.add(listener);
		}
	}

	@Override
	public void start() {
		// A second start while running does nothing, which keeps a second monitor from being
		// created.
		if (running) {
			return;
		}
		running = true;
		shutdownType = ShutdownType.POOL_EMPTY;
		startTime = new Date();
		logger.info("Starting collector manager.");
		if (pool == null) {
			// Needs a context with settings here; a null context throws.
			pool = new CollectorThreadPool(context.getCollectorSettings());
		}
		pool.addListener(this);
		// The start time is set before the monitor starts, since a max-time condition reads it.
		if (context.getCollectorStatistics() != null) {
			context.getCollectorStatistics().setStartTime(new Date());
		}
		if (stopConditionMonitor != null) {
			logger.info("Starting stop condition monitor.");
			stopConditionMonitor.setManager(this);
			// Each start creates a single-thread executor, shut down at once so that its thread ends
			// with the monitor. Only the future is kept, for cancellation.
			ExecutorService monitorExecutor = Executors.newSingleThreadExecutor();
			monitorFuture = monitorExecutor.submit(stopConditionMonitor);
			monitorExecutor.shutdown();
		}
		fireStart();
	}

	/* (non-Javadoc)
	 * @see com.sybetia.collector.CollectorManager#shutdown()
	 */
	@Override
	public void shutdown() {
		// Returns early if the manager was never started or has already shut down, because pool is
		// null then.
		if (pool == null) {
			return;
		}
		synchronized (pool) {
			logger.info("Shutting down collector manager.");
			// This ends the pool immediately. The pool's terminated hook fires FINISHED back into
			// collectorPoolEvent, which can run completion tasks with the shutdown type set before
			// this call.
			pool.shutdownNow();
			running = false;
			startTime = null;
			pool = null;
			if (monitorFuture != null) {
				// Interrupts the monitor's thread, which the monitor treats as a normal exit.
				monitorFuture.cancel(true);
			}
			fireShutdown();
			logger.info("Collector manager shutdown complete.");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sybetia.collector.CollectorManager#shutdown(com.sybetia.collector.ShutdownType)
	 */
	@Override
	public void shutdown(ShutdownType shutdownType) {
		// Must be set before shutdown() so that the FINISHED handling reads the new type.
		this.shutdownType = shutdownType;
		shutdown();
	}

	@Override
	public void pause() {
		logger.info("Pausing collector manager.");
		// Throws a NullPointerException if called before start or after shutdown, since pool is
		// null then.
		pool.pause();
		firePaused();
	}

	@Override
	public void resume() {
		logger.info("Resuming collector manager.");
		pool.resume();
		fireResumed();
	}

	@Override
	public void runCollector(Collector collector) {
		// Clears the interrupt flag and silently ignores the collector if the caller was
		// interrupted.
		if (Thread.interrupted()) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("RunCollector: " + collector.toString());
		}
		if (this.running == false) {
			throw new IllegalStateException("Manager is not running, please start before calling runCollector");
		}
		// The manager's context replaces any context the collector already has.
		collector.setCollectorContext(context);
		collector.addListener(this);
		pool.execute(collector);
		fireCollectorAdded(collector);
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public CollectorPool getCollectorPool() {
		return pool;
	}

	@Override
	public void setCollectorPool(CollectorPool collectorPool) {
		this.pool = collectorPool;
	}
	
	@Override
	public CollectorContext getCollectorContext() {
		return context;
	}

	@Override
	public void setCollectorContext(CollectorContext collectorContext) {
		this.context = collectorContext;
	}

	@Override
	public StopConditionMonitor getStopConditionMonitor() {
		return this.stopConditionMonitor;
	}

	@Override
	public void setStopConditionMonitor(StopConditionMonitor stopConditionMonitor) {
		this.stopConditionMonitor = stopConditionMonitor;
	}	
	
	/**
	 * internal call to fire the start event
	 */
	protected void fireStart() {
		for (CollectorManagerListener listener : listeners) {
			listener.collectorManagerEvent(new CollectorManagerEvent(this, CollectorManagerEventType.START));
		}
	}

	/**
	 * internal call to fire the shutdown event
	 */
	protected void fireShutdown() {
		for (CollectorManagerListener listener : listeners) {
			listener.collectorManagerEvent(new CollectorManagerEvent(this, CollectorManagerEventType.SHUTDOWN));
		}
	}

	/**
	 * internal call to fire the paused event
	 */
	protected void firePaused() {
		for (CollectorManagerListener listener : listeners) {
			listener.collectorManagerEvent(new CollectorManagerEvent(this, CollectorManagerEventType.PAUSED));
		}
	}

	/**
	 * internal call to fire the resumed event
	 */
	protected void fireResumed() {
		for (CollectorManagerListener listener : listeners) {
			listener.collectorManagerEvent(new CollectorManagerEvent(this, CollectorManagerEventType.RESUMED));
		}
	}

	/**
	 * internal call to fire the finished event
	 */
	protected void fireFinished() {
		for (CollectorManagerListener listener : listeners) {
			listener.collectorManagerEvent(new CollectorManagerEvent(this, CollectorManagerEventType.FINISHED));
		}
	}

	/**
	 * internal call to fire the collectorAdded event
	 * @param collector the collector to fire
	 */
	protected void fireCollectorAdded(Collector collector) {
		for (CollectorManagerListener listener : listeners) {
			listener.collectorManagerEvent(new CollectorManagerEvent(this, collector, CollectorManagerEventType.ADDED_COLLECTOR));
		}
	}

	/**
	 * internal call for collector events, handed on to the collector event listeners
	 * @param event collector event
	 */
	@Override
	public void collectorEvent(CollectorEvent event) {
		for (CollectorListener listener : collectorEventListeners) {
			listener.collectorEvent(event);
		}
	}

	/**
	 * internal call for pool events
	 * @param event pool event
	 */
	@Override
	public void collectorPoolEvent(CollectorPoolEvent event) {
		// FINISHED arrives from the pool's terminated hook, either after the last collector ends
		// or after shutdownNow.
		if (event.getType() == CollectorPoolEventType.FINISHED) {
			this.running = false;
			startTime = null;
			this.pool = null;
			fireFinished();
			logger.info("Collector manager finished.");
			// Throws if the context or its settings are null at this point.
			CompletionTasks completionTasks = context.getCollectorSettings().getCompletionTasks();
			if (completionTasks != null) {
				completionTasks.runTasks(context, shutdownType);
			}
			// The run is over, so the monitor stops polling its stop conditions.
			if (monitorFuture != null) {
				monitorFuture.cancel(true);
			}
		}
	}

}
