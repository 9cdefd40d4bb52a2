package com.sybetia.net.nntp;

import org.apache.commons.net.nntp.NNTPClient;

/**
 * A connection to a news server, handed out by an NNTPConnectionPool.
 */
public class NNTPConnection extends NNTPClient {

}
