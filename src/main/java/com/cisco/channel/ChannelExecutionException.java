/*
 * Adds an int reason code to the message and optional cause; the constructors without a reason
 * store 0.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * A channel failed to carry out a request; the reason tells why.
 */
public class ChannelExecutionException extends ApplicationException {

	private final int reason;

	public ChannelExecutionException(String message) {
		this(message, 0, null);
	}

	public ChannelExecutionException(String message, Throwable cause) {
		this(message, 0, cause);
	}

	public ChannelExecutionException(String message, int reason) {
		this(message, reason, null);
	}

	/**
	 * Every other constructor delegates here, so the final reason is set in one place.
	 */
	public ChannelExecutionException(String message, int reason, Throwable cause) {
		super(message, cause);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
