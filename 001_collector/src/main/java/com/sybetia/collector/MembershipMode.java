package com.sybetia.collector;

/**
 * Describes whether to obey membership or how to obey it. 
 */
public enum MembershipMode {DISABLE, ENABLE, PROMPT}
