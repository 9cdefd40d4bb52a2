package com.sybetia.collector;

/**
 * Types of shutdowns for checking completion tasks
 */
public enum ShutdownType {FORCED, STOP_CONDITIONS, POOL_EMPTY}
