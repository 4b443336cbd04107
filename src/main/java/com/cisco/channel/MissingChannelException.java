/*
 * Declared by the getIdleChannel and getIdleChannels methods of Group and ChannelManager; the
 * cause form keeps an underlying failure.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * No idle channel could be had.
 */
public class MissingChannelException extends ApplicationException {
	public MissingChannelException(String message) {
		super(message);
	}

	public MissingChannelException(String message, Throwable cause) {
		super(message, cause);
	}
}
