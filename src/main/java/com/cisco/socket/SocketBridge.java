package com.cisco.socket;

import javax.net.ssl.SSLSession;

/**
 * The bridge given to the socket manager implementation to reach the package internals.
 */
public interface SocketBridge {
	AllocatorSocket newSocket(SocketStub stub) throws java.net.SocketException;
	AllocatorSocket newSocket(SSLSocketStub stub) throws java.net.SocketException;
	/**
	 * Wraps a plain session in StubSSLSession; a session already wrapped is returned as is.
	 */
	SSLSession getSession(SSLSession session);
}
