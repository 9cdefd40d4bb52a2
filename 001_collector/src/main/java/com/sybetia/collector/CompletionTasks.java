package com.sybetia.collector;

/**
 * runTasks decides from the shutdown type whether anything runs at all, and only then acts on the
 * command and shutdown flags.
 */
public interface CompletionTasks {

	/**
	 * runs completion tasks
	 * @param context the CollectorContext 
	 * @param shutdownType the ShutdownType
	 */
	public void runTasks(CollectorContext context, ShutdownType shutdownType);

	/**
	 * returns the executeCommand property
	 * @return String the executeCommand
	 */
	public String getExecuteCommand();

	/**
	 * sets the executeCommand property
	 * @param executeCommand the shell command to execute
	 */
	public void setExecuteCommand(String executeCommand);

	/**
	 * returns the shutdownComputer property
	 * @return boolean whether to shutdown the computer
	 */
	public boolean getShutdownComputer();
	
	/**
	 * sets the shutdownComputer property
	 * @param shutdownComputer whether to shutdown the computer
	 */
	public void setShutdownComputer(boolean shutdownComputer);

	/**
	 * returns shutdownApplication property
	 * @return boolean whether to shutdown the application
	 */
	public boolean getShutdownApplication();

	/**
	 * sets the shutdownApplication property
	 * @param shutdownApplication whether to shutdown the application
	 */
	public void setShutdownApplication(boolean shutdownApplication);

	/**
	 * returns whether completion tasks should run on StopConditions shutdown
	 * @return boolean whether completion tasks should run after StopConditions shutdown
	 */
	public boolean getEnabledOnStopConditions();
	
	/**
	 * sets whether completion tasks should run on StopConditions shutdown
	 * @param enabledOnStopConditions whether completion tasks should run after StopConditions shutdown
	 */
	public void setEnabledOnStopConditions(boolean enabledOnStopConditions);

	/**
	 * returns whether completion tasks should run on Manual shutdown
	 * @return boolean whether completion tasks should run after Manual shutdown
	 */
	public boolean getEnabledOnManualStop();
	
	/**
	 * sets whether completion tasks should run on Manual shutdown
	 * @param enabledOnManualStop whether completion tasks should run on Manual Shutdown
	 */
	public void setEnabledOnManualStop(boolean enabledOnManualStop);
	
	/**
	 * returns whether completion tasks should run on pool shutdown (i.e. the finish of the pool)
	 * @return boolean whether completion tasks should run after pool is finished
	 */
	public boolean getEnabledOnPoolEmpty();
	
	/**
	 * sets whether completion tasks should run on pool shutdown (i.e. when pool empty occured)
	 * @param enabledOnPoolEmpty whether completion tasks should run on pool shutdown
	 */
	public void setEnabledOnPoolEmpty(boolean enabledOnPoolEmpty);

}
