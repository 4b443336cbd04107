package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * No licensed seat was left for the channel.
 */
public class ChannelLicenseViolationException extends ApplicationException {
	public ChannelLicenseViolationException(String message, Throwable cause) {
		// Keeps the underlying failure as the cause.
		super(message, cause);
	}
}
