package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * The contact has no channel for the request.
 */
public class ChannelUnsupportedException extends ApplicationException {
	public ChannelUnsupportedException(String message) {
		// The message only; no cause or channel is kept.
		super(message);
	}
}
