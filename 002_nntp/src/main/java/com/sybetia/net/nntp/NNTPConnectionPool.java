package com.sybetia.net.nntp;

import java.io.IOException;

/**
 * Hands out connections to one news server. Each connection got is given back with
 * releaseConnection, after invalidateConnection when it failed.
 */
public interface NNTPConnectionPool {

	/**
	 * Returns a free connection, opening one while fewer than the maximum are open, else waiting for
	 * one to be released.
	 * @param timeout the milliseconds to wait, 0 to wait until one is free
	 */
	public NNTPConnection getConnection(long timeout) throws IOException;

	/**
	 * Frees the connection for the next getConnection. DefaultNNTPConnectionPool ignores a
	 * connection it does not hold as busy, including one already invalidated.
	 */
	public void releaseConnection(NNTPConnection connection);

	/**
	 * Closes a connection that failed, so that it is not handed out again.
	 */
	public void invalidateConnection(NNTPConnection connection) throws IOException;

}
