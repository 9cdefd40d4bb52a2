/*
 * Polls the manager's stop conditions every 500 ms and, once they are met, shuts the manager down
 * with STOP_CONDITIONS and exits. setManager must be called before run.
 */
package com.sybetia.collector;

import org.apache.log4j.Logger;

public class DefaultStopConditionMonitor implements StopConditionMonitor {
	
	private static Logger logger = Logger.getLogger(DefaultStopConditionMonitor.class);

	private CollectorManager manager;
	
	@Override
	public void run() {
		try {
			while (true) {
				CollectorContext context = manager.getCollectorContext();
				StopConditions stopConditions = context.getCollectorSettings().getStopConditions();
				if (stopConditions.shouldStop(context)) {
					manager.shutdown(ShutdownType.STOP_CONDITIONS);
					return;
				}
				// Interruption, whether seen here or during the sleep, ends the loop quietly; any
				// other exception is logged and ends it.
				if (Thread.interrupted()) {
					return;
				}
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			return; //just a shutdown
		} catch (Exception e) {
			logger.error("Error running stop contition monitor.", e);
			return;
		}							
	}
	
	@Override
	public void setManager(CollectorManager manager) {
		this.manager = manager;
	}


}
