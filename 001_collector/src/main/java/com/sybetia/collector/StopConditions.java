package com.sybetia.collector;

/**
 * A policy for describing when the agent should stop.
 */
public interface StopConditions {

    /**
     * Whether or not the agent should stop.
     * 
     * @return
     */
    public boolean shouldStop(CollectorContext context);

    /**
     * Whether or not the agent should stop at a specific time.
     * 
     * @return
     */
    public boolean isEnableStopDate();

    /**
     * Enabled stopping at a specific time.
     * 
     * @param enableStopDate
     */
    public void setEnableStopDate(boolean enableStopDate);

    /**
     * The hour to stop at.
     * 
     * @return
     */
    public int getStopHour();

    /**
     * Sets the hour to stop at.
     * 
     * @param stopHour
     */
    public void setStopHour(int stopHour);

    /**
     * The minute to stop at.
     * 
     * @return
     */
    public int getStopMinute();

    /**
     * Sets the minute to stop at.
     * 
     * @param stopMinute
     */
    public void setStopMinute(int stopMinute);

    /**
     * Whether or not the agent should stop after a max time has been met.
     * 
     * @return
     */
    public boolean isEnableMaxTime();

    /**
     * Enables stopping after a max time.
     * 
     * @param enableMaxTime
     */
    public void setEnableMaxTime(boolean enableMaxTime);

    /**
     * The max time the agent should run.
     * 
     * @return
     */
    public int getMaxTime();

    /**
     * Sets the max time the agent should run.
     * 
     * @param maxTime
     */
    public void setMaxTime(int maxTime);

}
