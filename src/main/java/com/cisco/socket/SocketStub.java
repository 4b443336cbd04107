package com.cisco.socket;

import java.net.Socket;

/**
 * The implementation side of an allocated socket.
 */
public interface SocketStub {
	String getMnemonic();
	String getName();
	Allocator getAllocator();
	/**
	 * Null once the stub holds no socket; the wrappers treat null as closed.
	 */
	Socket getSocket();

	/**
	 * The socket was closed: give it back to its allocator.
	 *
	 * @param optID -1 on a plain close.
	 * @param e the error that closed it, or null.
	 */
	void closed(int optID, java.net.SocketException e);

	/**
	 * The socket must not be reused once given back.
	 */
	void setDirty();
}
