package com.cisco.socket;

import java.io.IOException;

/**
 * A socket handed out by an allocator: closing it gives it back to the allocator.
 */
public interface AllocatorSocket {
	/**
	 * Give the socket back to its allocator.
	 *
	 * @throws IOException if the socket can't be closed.
	 */
	void close() throws IOException;

	/**
	 * Wake up a thread blocked on the socket: the socket is broken and won't be reused.
	 */
	void interrupt();
}
