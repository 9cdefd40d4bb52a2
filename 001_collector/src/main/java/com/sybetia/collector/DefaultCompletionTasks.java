/*
 * Holds the actions to take when a collector run ends: an optional shell command, then optionally
 * shutting down the computer or the application. runTasks first checks the shutdown type against
 * the matching enabled flag. By default the tasks run on pool empty and on stop conditions, but
 * not on a forced stop.
 */
package com.sybetia.collector;

import com.sybetia.util.SystemUtil;

import org.apache.log4j.Logger;

public class DefaultCompletionTasks implements CompletionTasks {

	private static Logger logger = Logger.getLogger(DefaultCompletionTasks.class);

	private String executeCommand;
	private boolean shutdownComputer = false;
	private boolean shutdownApplication = false;
	private boolean enabledOnStopConditions = true;
	private boolean enabledOnManualStop = false;
	private boolean enabledOnPoolEmpty = true;
	
	@Override
	public String getExecuteCommand() {
		return executeCommand;
	}

	@Override
	public void setExecuteCommand(String executeCommand) {
		this.executeCommand = executeCommand;
	}

	@Override
	public boolean getShutdownComputer() {
		return shutdownComputer;
	}

	@Override
	public void setShutdownComputer(boolean shutdownComputer) {
		this.shutdownComputer = shutdownComputer;
	}

	@Override
	public boolean getShutdownApplication() {
		return shutdownApplication;
	}

	@Override
	public void setShutdownApplication(boolean shutdownApplication) {
		this.shutdownApplication = shutdownApplication;
	}

	/* (non-Javadoc)
	 * @see com.sybetia.collector.CompletionTasks#runTasks(com.sybetia.collector.CollectorContext, com.sybetia.collector.ShutdownType)
	 */
	@Override
	public void runTasks(CollectorContext context, ShutdownType type) {
		// A null type matches none of the branches, so the tasks run unconditionally.
		if (type == ShutdownType.FORCED) {
			// FORCED shutdowns are governed by the manual-stop flag, which is off by default.
			if (!getEnabledOnManualStop()) {
				return;
			}
		} else if (type == ShutdownType.POOL_EMPTY) {
			if (!getEnabledOnPoolEmpty()) {
				return;
			}
		} else if (type == ShutdownType.STOP_CONDITIONS) {
			if (!getEnabledOnStopConditions()) {
				return;
			}
		}
		// Steps run in order: command, computer shutdown, application shutdown. A failed computer
		// shutdown only logs a warning and falls through to the application check.
		try {
			if (executeCommand != null && executeCommand.trim().length() > 0) {
				logger.info("Executing command: " + executeCommand);
				SystemUtil.execute(executeCommand);
			}
			if (shutdownComputer) {
				logger.info("Shutting down computer");
				if (!SystemUtil.shutdownComputer()) {
					logger.warn("Unable to shutdown computer, administrator access may be required.");
				} else {
					// Exits only when SystemUtil reports that the computer shutdown succeeded, so
					// the shutdownApplication step is never reached in that case.
					System.exit(0);
				}
			}
			if (shutdownApplication) {
				logger.info("Shutting down application");
				System.exit(0);			
			}	
		} catch (Exception e) {
			// Any exception skips the remaining steps; only its message is logged, not the stack
			// trace.
			logger.error("Error while executing completion tasks: " + e.getMessage());
		}
	}

	@Override
	public boolean getEnabledOnStopConditions() {
		return enabledOnStopConditions;
	}

	@Override
	public void setEnabledOnStopConditions(boolean enabledOnStopConditions) {
		this.enabledOnStopConditions = enabledOnStopConditions;
	}

	@Override
	public boolean getEnabledOnManualStop() {
		return enabledOnManualStop;
	}

	@Override
	public void setEnabledOnManualStop(boolean enabledOnManualStop) {
		this.enabledOnManualStop = enabledOnManualStop;
	}
	
	@Override
	public boolean getEnabledOnPoolEmpty() {
		return enabledOnPoolEmpty;
	}
	
	@Override
	public void setEnabledOnPoolEmpty(boolean enabledOnPoolEmpty) {
		this.enabledOnPoolEmpty = enabledOnPoolEmpty;
	}
	

}
