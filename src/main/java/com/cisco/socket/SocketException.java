/*
 * An IOException thrown by allocators; it is a different class from java.net.SocketException.
 */
package com.cisco.socket;

import java.io.IOException;

/**
 * A socket allocator failed.
 */
public class SocketException extends IOException {
	public SocketException() {
		super();
	}

	public SocketException(String msg) {
		super(msg);
	}
}
