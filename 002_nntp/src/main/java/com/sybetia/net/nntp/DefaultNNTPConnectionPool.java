/*
 * Hands out news server connections with a cap on how many are open. Callers wait on the pool's
 * monitor while every slot is taken and no idle connection exists, and releaseConnection and
 * invalidateConnection wake them. A slot is reserved by counting it in open before connecting, and
 * the connect runs outside the lock so a slow server does not hold up other callers.
 */
package com.sybetia.net.nntp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.net.nntp.NNTPReply;

/**
 * Opens at most the given number of connections to a news server, logging in on each when a login
 * name is set, and keeps released ones for reuse.
 */
public class DefaultNNTPConnectionPool implements NNTPConnectionPool {

	private String hostName;
	private int port;
	private String loginName;
	private String loginPassword;
	private int maxConnections;
	private int connectTimeout;
	private int readTimeout;
	/**
	 * Released connections are pushed and popped at the head, so the one released last is handed
	 * out first.
	 */
	private Deque<NNTPConnection> idle = new ArrayDeque<NNTPConnection>();
	private Set<NNTPConnection> busy = new HashSet<NNTPConnection>();
	/**
	 * The connections open or being opened.
	 */
	private int open;

	public DefaultNNTPConnectionPool(String hostName, int port, String loginName, String loginPassword,
			int maxConnections, int connectTimeout, int readTimeout) {
		this.hostName = hostName;
		this.port = port;
		this.loginName = loginName;
		this.loginPassword = loginPassword;
		this.maxConnections = maxConnections;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public NNTPConnection getConnection(long timeout) throws IOException {
		long end = System.currentTimeMillis() + timeout;
		synchronized (this) {
			while (idle.isEmpty() && open >= maxConnections) {
				// A timeout of 0 gives wait(0), which waits until notified; otherwise only the
				// remaining time is waited, and once it is used up, as after 600 ms of a 500 ms
				// timeout, the call fails.
				long wait = timeout == 0 ? 0 : end - System.currentTimeMillis();
				if (timeout != 0 && wait <= 0) {
					throw new IOException("No free connection to " + hostName + " within " + timeout + " ms");
				}
				try {
					wait(wait);
				} catch (InterruptedException e) {
					throw new InterruptedIOException("Interrupted while waiting for a connection");
				}
			}
			if (!idle.isEmpty()) {
				NNTPConnection connection = idle.pop();
				busy.add(connection);
				return connection;
			}
			open++;
		}
		NNTPConnection connection = new NNTPConnection();
		try {
			connect(connection);
		} catch (IOException e) {
			// The reserved slot is given back and waiters are woken, or a failed connect would use
			// up a slot for good.
			synchronized (this) {
				open--;
				notifyAll();
			}
			throw e;
		}
		synchronized (this) {
			busy.add(connection);
		}
		return connection;
	}

	private void connect(NNTPConnection connection) throws IOException {
		connection.setConnectTimeout(connectTimeout);
		connection.setDefaultTimeout(readTimeout);
		connection.connect(hostName, port);
		// The server's greeting must be a 2xx reply; otherwise the socket is closed and the
		// refusal reported.
		if (!NNTPReply.isPositiveCompletion(connection.getReplyCode())) {
			connection.disconnect();
			throw new IOException("News server refused the connection: " + connection.getReplyString());
		}
		// a server that also takes feeds serves readers after MODE READER
		connection.sendCommand("MODE READER");
		if (loginName != null && loginName.length() > 0 && !connection.authenticate(loginName, loginPassword)) {
			connection.disconnect();
			throw new IOException("News server refused the login of " + loginName);
		}
	}

	public synchronized void releaseConnection(NNTPConnection connection) {
		// Only a connection counted as busy goes back to idle, so a second release of the same
		// connection is ignored.
		if (busy.remove(connection)) {
			idle.push(connection);
			notifyAll();
		}
	}

	public void invalidateConnection(NNTPConnection connection) throws IOException {
		synchronized (this) {
			// Unknown or already released connections are ignored; the disconnect runs outside the
			// lock.
			if (!busy.remove(connection)) {
				return;
			}
			open--;
			notifyAll();
		}
		connection.disconnect();
	}

}
