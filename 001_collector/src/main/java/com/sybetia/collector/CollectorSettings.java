package com.sybetia.collector;

/**
 * The timeouts and pool sizes set here are read when a CollectorThreadPool is built from these
 * settings, so later changes do not resize an existing pool.
 */
public interface CollectorSettings {

	/**
	 * returns the connectTimeout property 
	 * @return int the connectTimeout in miliseconds
	 */
	public int getConnectTimeout();
	
	/**
	 * sets the connect timeout
	 * @param connectTimeout connectTimeout in miliseconds
	 */
	public void setConnectTimeout(int connectTimeout);
	
	/**
	 * returns the readTimeout property 
	 * @return int the readTimeout in miliseconds
	 */
	public int getReadTimeout();
	
	/**
	 * sets the read timeout
	 * @param readTimeout readTimeout in miliseconds
	 */
	public void setReadTimeout(int readTimeout);
	
	/**
	 * returns the corePoolSize property
	 * @return int the corePoolSize
	 */
	public int getCorePoolSize();
	
	/**
	 * sets the corePoolSize property
	 * @param corePoolSize number of threads which will stay alive
	 */
	public void setCorePoolSize(int corePoolSize);
	
	/**
	 * returns the maximumPoolSize property
	 * @return int the maximumPoolSize
	 */
	public int getMaximumPoolSize();
	
	/**
	 * sets the maximumPoolSize 
	 * @param maximumPoolSize maximum number of threads in the pool
	 */
	public void setMaximumPoolSize(int maximumPoolSize);
	
	/**
	 * returns the completionTasks property
	 * @return CompletionTasks the CompletionTasks
	 */
	public CompletionTasks getCompletionTasks();
	
	/**
	 * sets the completionTasks property
	 * @param completionTasks the CompletionTasks
	 */
	public void setCompletionTasks(CompletionTasks completionTasks);
	
	/**
	 * returns the stopConditions property
	 * @return StopConditions the StopConditions
	 */
	public StopConditions getStopConditions();
	
	/**
	 * sets the stopConditions property
	 * @param stopConditions the StopConditions
	 */
	public void setStopConditions(StopConditions stopConditions);
	
}
