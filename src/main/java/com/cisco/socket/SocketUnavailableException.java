package com.cisco.socket;

/**
 * No socket could be had for a request.
 */
public class SocketUnavailableException extends SocketException {
	/**
	 * A SocketException, so callers catching SocketException or IOException also catch it.
	 */
	public SocketUnavailableException() {
		super();
	}

	public SocketUnavailableException(String msg) {
		super(msg);
	}
}
