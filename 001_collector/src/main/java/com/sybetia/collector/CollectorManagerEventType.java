package com.sybetia.collector;

/**
 * Types of CollectorManagerEvents 
 *
 */
public enum CollectorManagerEventType {START, SHUTDOWN, PAUSED, RESUMED, FINISHED, ADDED_COLLECTOR}
