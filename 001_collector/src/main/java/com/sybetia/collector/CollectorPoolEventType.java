package com.sybetia.collector;

/**
 * Types of CollectorPoolEvents 
 *
 */
public enum CollectorPoolEventType {ADDED_COLLECTOR, REMOVED_COLLECTOR, PAUSED, RESUMED, FINISHED}
