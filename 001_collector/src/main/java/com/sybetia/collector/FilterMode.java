package com.sybetia.collector;

/**
 * Describes how to filter items
 *
 */
public enum FilterMode {DISABLE, INCLUDE, EXCLUDE}
