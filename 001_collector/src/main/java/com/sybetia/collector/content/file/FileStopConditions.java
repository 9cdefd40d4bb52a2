/*
 * Decides whether a collection run should stop by testing up to four enabled limits in turn: a
 * time of day, elapsed minutes, files stored and megabytes transferred. It reads every count from
 * the FileCollectorStatistics in the given context and returns true at the first limit reached.
 * Each limit is off by default.
 */
package com.sybetia.collector.content.file;

import com.sybetia.collector.StopConditions;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class FileStopConditions implements StopConditions {

	private static Logger logger = Logger.getLogger(FileStopConditions.class);
	
	private boolean enableStopDate = false;
	/**
	 * Compared with Calendar.HOUR_OF_DAY, so it uses the 0 to 23 scale.
	 */
	private int stopHour;
	private int stopMinute;
	private boolean enableMaxTime = false;
	/**
	 * In minutes; shouldStop multiplies it by 60000 to compare it with elapsed milliseconds.
	 */
	private int maxTime;
	private boolean enableFileMaxCount = false;
	/**
	 * Enabling the count limit with this default of 0 stops at the first check, since any file
	 * count is at least 0.
	 */
	private int fileMaxCount = 0;
	private boolean enableFileMaxMB = false;
	private int fileMaxMB = 0;

	public boolean isEnableStopDate() { return enableStopDate; }
	public void setEnableStopDate(boolean enableStopDate) { this.enableStopDate = enableStopDate; }
	
	public int getStopHour() { return stopHour; }
	public void setStopHour(int stopHour) { this.stopHour = stopHour; }
	
	public int getStopMinute() { return stopMinute; }
	public void setStopMinute(int stopMinute) { this.stopMinute = stopMinute; }

	public boolean isEnableMaxTime() { return enableMaxTime; }
	public void setEnableMaxTime(boolean enableMaxTime) { this.enableMaxTime = enableMaxTime; }
	
	public int getMaxTime() { return maxTime; }
	public void setMaxTime(int maxTime) { this.maxTime = maxTime; }
	
	public boolean isEnableFileMaxCount() { return enableFileMaxCount; }
	public void setEnableFileMaxCount(boolean enableFileMaxCount) { this.enableFileMaxCount = enableFileMaxCount; }
	
	public int getFileMaxCount() { return fileMaxCount; }
	public void setFileMaxCount(int fileMaxCount) { this.fileMaxCount = fileMaxCount; }

	public boolean isEnableFileMaxMB() { return enableFileMaxMB; }
	public void setEnableFileMaxMB(boolean enableFileMaxMB) { this.enableFileMaxMB = enableFileMaxMB; }

	public int getFileMaxMB() { return fileMaxMB; }
	public void setFileMaxMB(int fileMaxMB) { this.fileMaxMB = fileMaxMB; }

	/**
	 * Needs FileCollectorStatistics with its start date set whenever the max-time check is
	 * enabled, because getStartTime() is dereferenced without a null check.
	 */
	public boolean shouldStop(com.sybetia.collector.CollectorContext collectorContext) {
		com.sybetia.collector.CollectorStatistics stats = collectorContext.getCollectorStatistics();
		// Any other statistics type is rejected, because the checks need the file and byte
		// counters.
		if(stats==null) { throw new IllegalStateException("FileStopConditions requires FieCollectorStatistics in the CollectorContext."); }
		if(!(stats instanceof FileCollectorStatistics)) { throw new IllegalStateException("FileStopConditions requires FieCollectorStatistics in the CollectorContext."); }
		FileCollectorStatistics fileStats = (FileCollectorStatistics)stats;
		
		if(isEnableStopDate()) {
	    GregorianCalendar rightnow = new GregorianCalendar();
	    int currentHour = rightnow.get( Calendar.HOUR_OF_DAY );
	    int currentMinute = rightnow.get( Calendar.MINUTE );
	    // Matches only within the stop hour: with 17 and 30 it returns true from 17:30 to 17:59
	    // local time, but not at 18:05.
	    if ((stopHour == currentHour) && (stopMinute <= currentMinute)) {
	    	logger.info("Stop date has past, stopping collection process.");
	        return true;
	    }
		}
		//max time
		if(isEnableMaxTime()) {
			// Elapsed time is measured from the statistics start date; for example, a maxTime of 5
			// stops once 300000 ms have passed.
			long timeElapsedMillis = System.currentTimeMillis() - fileStats.getStartTime().getTime(); 
			if(timeElapsedMillis >= maxTime * 60000) {
				logger.info("Exceeded maximum time, stopping collection process.");
				return true;
			}
		}
		
		//max files reached
		if(isEnableFileMaxCount() && fileStats.getFileCount() >= fileMaxCount) {
			logger.info("Exceeded maximum file count, stopping collection process.");
			return true;
		}
		
		//max MBs transferred
		if(isEnableFileMaxMB()) {
			// Integer division rounds down, so 1572864 bytes counts as 1 MB and 1048575 bytes
			// counts as 0.
			long mbCount = fileStats.getBytes() / (1024*1024);
			if(mbCount>=fileMaxMB) {
				logger.info("Exceeded maximum file MB, stopping collection process.");
				return true;
			}
		}
		return false;
	}

}
