package com.cisco.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * A socket factory that keeps the idle sockets of a pooled allocator alive.
 */
public interface KeepAlive {
	/**
	 * @return the period between two keep-alive rounds, in milliseconds.
	 */
	long getKeepAliveTime();

	/**
	 * Keep the specified idle socket alive.
	 *
	 * @param socket the socket.
	 * @throws IOException if the socket is broken.
	 */
	void processKeepAlive(Socket socket) throws IOException;
}
