package com.sybetia.collector;

/**
 * Describes what action to take when a item already exists. 
 */
public enum DuplicateMode {SKIP, OVERWRITE, RENAME}
