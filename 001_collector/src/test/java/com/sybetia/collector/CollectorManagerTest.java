/*
 * Drives the default collector manager and its thread pool through listeners: a helper starts a
 * manager on a small test context and records each manager event type, and each test submits
 * collectors, waits on latches for events from other threads, then checks the event order, the
 * recorded shutdown type and whether the manager still runs. The tests cover pausing and resuming,
 * the three file stop conditions, a collector that ends before its submission returns, and
 * completion tasks that run a command only for enabled shutdown types. Event lists are
 * copy-on-write because listeners add to them on other threads while the test thread reads them.
 */
package com.sybetia.collector;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.content.file.FileCollectorStatistics;
import com.sybetia.collector.content.file.FileStopConditions;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CollectorManagerTest {

	/**
	 * Exposes the completion tasks and stop conditions as plain fields, so each test sets them
	 * directly on the context's settings.
	 */
	static class Settings extends AbstractCollectorSettings {
		CompletionTasks completionTasks;
		StopConditions stopConditions;
		public CompletionTasks getCompletionTasks() { return completionTasks; }
		public void setCompletionTasks(CompletionTasks completionTasks) { this.completionTasks = completionTasks; }
		public StopConditions getStopConditions() { return stopConditions; }
		public void setStopConditions(StopConditions stopConditions) { this.stopConditions = stopConditions; }
	}

	/**
	 * Statistics must stay a FileCollectorStatistics, since WorkCollector casts to that type
	 * before handing them to its work.
	 */
	static class Context implements CollectorContext {
		CollectorSettings settings = new Settings();
		CollectorStatistics statistics = new FileCollectorStatistics();
		public CollectorSettings getCollectorSettings() { return settings; }
		public void setCollectorSettings(CollectorSettings settings) { this.settings = settings; }
		public CollectorStatistics getCollectorStatistics() { return statistics; }
		public void setCollectorStatistics(CollectorStatistics statistics) { this.statistics = statistics; }
	}

	/** Runs its work, then stays until it is interrupted when hold is set. */
	static class WorkCollector extends AbstractCollector {
		/**
		 * Counted down only after the work has run, so a timed await on it tells whether a paused
		 * manager is still holding the collector back.
		 */
		final CountDownLatch ran = new CountDownLatch(1);
		final Consumer<FileCollectorStatistics> work;
		final boolean hold;
		WorkCollector(Consumer<FileCollectorStatistics> work, boolean hold) { this.work = work; this.hold = hold; }
		/**
		 * Fires STARTED, does its work on the shared statistics, then fires FINISHED; when hold is
		 * true only an interrupt ends the sleep loop, so the collector keeps running while a stop
		 * condition ends the run.
		 */
		public void run() {
			fireStarted();
			work.accept((FileCollectorStatistics) getCollectorContext().getCollectorStatistics());
			ran.countDown();
			try {
				while (hold) Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			fireFinished();
		}
	}

	/** Starts a manager on the context and records the types of its events. */
	static DefaultCollectorManager start(Context context, List<CollectorManagerEventType> events, CountDownLatch finished) {
		// The listener is added before start, so the START event is recorded too; FINISHED also
		// releases the caller's latch.
		DefaultCollectorManager manager = new DefaultCollectorManager(context);
		manager.addListener(event -> {
			events.add(event.getType());
			if (event.getType() == CollectorManagerEventType.FINISHED) finished.countDown();
		});
		manager.start();
		return manager;
	}

	/**
	 * With empty FileStopConditions nothing stops the run early, so it can only end when the pool
	 * empties.
	 */
	@Test
	void managerRunsCollectorsAndPauseHoldsThemUntilResume() throws Exception {
		Context context = new Context();
		((Settings) context.settings).stopConditions = new FileStopConditions();
		List<CollectorManagerEventType> events = new CopyOnWriteArrayList<>();
		CountDownLatch finished = new CountDownLatch(1);
		DefaultCollectorManager manager = start(context, events, finished);
		assertTrue(manager.isRunning());
		assertNotNull(context.getCollectorStatistics().getStartTime());

		List<CollectorEvent> handedOn = new CopyOnWriteArrayList<>();
		// Registered before the collector is submitted, so both of its events are handed on.
		manager.addCollectorEventListener(handedOn::add);
		manager.pause();
		WorkCollector collector = new WorkCollector(stats -> stats.addFileCount(1), false);
		List<CollectorEventType> collectorEvents = new CopyOnWriteArrayList<>();
		collector.addListener(event -> collectorEvents.add(event.getType()));
		manager.runCollector(collector);
		// 300 ms must pass without the work running, which shows the pause holds the submitted
		// collector.
		assertFalse(collector.ran.await(300, TimeUnit.MILLISECONDS), "a paused manager holds the collector");

		manager.resume();
		assertTrue(collector.ran.await(5, TimeUnit.SECONDS));
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		// the released collector can finish before the manager reports RESUMED
		assertEquals(List.of(CollectorManagerEventType.START, CollectorManagerEventType.PAUSED, CollectorManagerEventType.ADDED_COLLECTOR),
				events.subList(0, 3));
		assertEquals(Set.of(CollectorManagerEventType.RESUMED, CollectorManagerEventType.FINISHED), Set.copyOf(events.subList(3, events.size())));
		// Five events in all: START, PAUSED, ADDED_COLLECTOR, then RESUMED and FINISHED in either
		// order.
		assertEquals(5, events.size());
		assertEquals(List.of(CollectorEventType.STARTED, CollectorEventType.FINISHED), collectorEvents);
		assertEquals(2, handedOn.size(), "the manager hands each collector event on");
		assertSame(collector, handedOn.get(1).getCollector());
		assertEquals(CollectorEventType.FINISHED, handedOn.get(1).getType());
		// runCollector gives the collector the manager's own context.
		assertSame(context, collector.getCollectorContext());
		assertEquals(ShutdownType.POOL_EMPTY, manager.shutdownType);
		assertFalse(manager.isRunning());
		// A manager that has finished rejects new collectors.
		assertThrows(IllegalStateException.class, () -> manager.runCollector(new WorkCollector(stats -> {}, false)));
	}

	/**
	 * Count max 2 is reached by adding 2 files, MB max 1 by adding 1024 * 1024 bytes, and a max
	 * time of 0 needs no work at all.
	 */
	@Test
	void eachStopConditionEndsTheRunAsStopConditions() throws Exception {
		FileStopConditions byCount = new FileStopConditions();
		byCount.setEnableFileMaxCount(true);
		byCount.setFileMaxCount(2);
		FileStopConditions byMB = new FileStopConditions();
		byMB.setEnableFileMaxMB(true);
		byMB.setFileMaxMB(1);
		FileStopConditions byTime = new FileStopConditions();
		byTime.setEnableMaxTime(true);
		byTime.setMaxTime(0);
		List<Consumer<FileCollectorStatistics>> works = List.of(stats -> stats.addFileCount(2),
				stats -> stats.addBytes(1024 * 1024));
		FileStopConditions[] conditions = {byCount, byMB, byTime};

		for (int i = 0; i < conditions.length; i++) {
			Context context = new Context();
			((Settings) context.settings).stopConditions = conditions[i];
			// Before any work the count and MB conditions must not already hold; the time
			// condition is left out because 0 may already be met.
			assertFalse(i < 2 && conditions[i].shouldStop(context), "nothing collected yet");
			List<CollectorManagerEventType> events = new CopyOnWriteArrayList<>();
			CountDownLatch finished = new CountDownLatch(1);
			DefaultCollectorManager manager = start(context, events, finished);
			// a max time of 0 may stop the manager at once, before any collector could be added
			if (i < 2) {
				// The collector is held so the pool cannot empty first, which would end the run as
				// POOL_EMPTY instead of STOP_CONDITIONS.
				manager.runCollector(new WorkCollector(works.get(i), true));
			}
			assertTrue(finished.await(5, TimeUnit.SECONDS), "condition " + i + " stops the run");
			assertEquals(ShutdownType.STOP_CONDITIONS, manager.shutdownType);
			// the pool can finish inside shutdown, before the manager reports SHUTDOWN
			for (int wait = 0; wait < 50 && !events.contains(CollectorManagerEventType.SHUTDOWN); wait++) Thread.sleep(20);
			assertTrue(events.contains(CollectorManagerEventType.SHUTDOWN));
		}
	}

	@Test
	void aCollectorThatEndsBeforeItsSubmissionReturnsStillEmptiesThePool() throws Exception {
		// Released by the REMOVED_COLLECTOR event; the 5 second timeout keeps a missing event from
		// hanging offer for good.
		CountDownLatch removed = new CountDownLatch(1);
		// the queue hands the task to the idle worker and returns only once it has finished
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>() {
			public boolean offer(Runnable r) {
				boolean offered = super.offer(r);
				try {
					removed.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return offered;
			}
		};
		// One core and one maximum thread, so the single collector decides when the pool is empty.
		CollectorThreadPool pool = new CollectorThreadPool(1, 1, 1, TimeUnit.SECONDS, queue);
		pool.addListener(event -> {
			if (event.getType() == CollectorPoolEventType.REMOVED_COLLECTOR) removed.countDown();
		});
		// An idle core worker is already waiting on the queue, so execute goes through the
		// overridden offer and returns only after the collector is done and removed.
		pool.prestartCoreThread();
		WorkCollector collector = new WorkCollector(stats -> {}, false);
		// Set by hand because no manager runs here, and WorkCollector reads its statistics from
		// the context.
		collector.setCollectorContext(new Context());
		pool.execute(collector);
		// Termination within 5 seconds shows the pool still shut itself down even though the
		// collector finished while execute was inside offer.
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS), "the pool shuts down once its only collector is done");
	}

	@Test
	void completionTasksRunTheCommandOnlyForEnabledShutdownTypes(@TempDir Path dir) throws Exception {
		File poolEmpty = dir.resolve("pool-empty").toFile();
		Context context = new Context();
		DefaultCompletionTasks tasks = new DefaultCompletionTasks();
		tasks.setExecuteCommand("touch " + poolEmpty);
		((Settings) context.settings).completionTasks = tasks;
		((Settings) context.settings).stopConditions = new FileStopConditions();
		// Two FINISHED events are awaited: one after the forced shutdown and one after the second
		// run on the same manager.
		CountDownLatch finished = new CountDownLatch(2);
		DefaultCollectorManager manager = start(context, new CopyOnWriteArrayList<>(), finished);
		// a manual stop, then a run that ends when its pool empties
		manager.shutdown(ShutdownType.FORCED);
		manager.start();
		manager.runCollector(new WorkCollector(stats -> {}, false));
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		// Polls for at most 50 times 100 ms, five seconds, because the command runs after the run
		// has finished.
		for (int i = 0; i < 50 && !poolEmpty.exists(); i++) Thread.sleep(100);
		assertTrue(poolEmpty.exists(), "runs after the pool empties by default, whatever ended an earlier run");
		assertEquals(ShutdownType.POOL_EMPTY, manager.shutdownType);

		File forced = dir.resolve("forced").toFile();
		tasks.setExecuteCommand("touch " + forced);
		// runTasks is called directly with a shutdown type, with no manager involved.
		tasks.runTasks(context, ShutdownType.FORCED);
		assertFalse(forced.exists(), "not after a manual stop by default");
		tasks.setEnabledOnManualStop(true);
		tasks.runTasks(context, ShutdownType.FORCED);
		assertTrue(forced.exists());

		File stopped = dir.resolve("stopped").toFile();
		tasks.setExecuteCommand("touch " + stopped);
		// Turning stop conditions off and on again shows that flag alone decides the
		// STOP_CONDITIONS case.
		tasks.setEnabledOnStopConditions(false);
		tasks.runTasks(context, ShutdownType.STOP_CONDITIONS);
		assertFalse(stopped.exists());
		tasks.setEnabledOnStopConditions(true);
		tasks.runTasks(context, ShutdownType.STOP_CONDITIONS);
		assertTrue(stopped.exists());
	}

}
