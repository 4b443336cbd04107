package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * The channel went inactive (out of service, disposed of...).
 */
public class ChannelInactiveException extends ApplicationException {
	public ChannelInactiveException(Channel channel, String message) {
		// The channel becomes the event source, which getChannel casts back.
		super(channel, message);
	}

	public Channel getChannel() {
		return (Channel) getSource();
	}
}
