package com.sybetia.collector;

/**
 * Types of CollectorEvents 
 *
 */
public enum CollectorEventType {ERROR, STARTED, FINISHED, COLLECTED, PROCESSED}
