package com.sybetia.collector;

/**
 * Represents state of the Collector
 */
public enum CollectorState {PRISTINE, STARTED, STOPPED, PAUSED}
