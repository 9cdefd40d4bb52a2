package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorException;

/**
 * The news server answered 400: it has discontinued service.
 */
public class ServiceDiscontinuedException extends CollectorException {
	/**
	 * A fixed value, so serialized instances stay readable while the class is unchanged.
	 */
	private static final long serialVersionUID = 2304561838861095740L;

	public ServiceDiscontinuedException() {
		super("The news server has discontinued service.");
	}
}
