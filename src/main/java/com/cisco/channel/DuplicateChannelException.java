package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * The contact or task already has a channel of that class.
 */
public class DuplicateChannelException extends ApplicationException {
	public DuplicateChannelException(String message) {
		// The message only; no cause or channel is kept.
		super(message);
	}
}
