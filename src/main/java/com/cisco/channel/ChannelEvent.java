package com.cisco.channel;

import com.cisco.contact.Contact;

/**
 * A channel changed state; posted for the channels that are Listenable.
 */
public class ChannelEvent extends com.cisco.event.Event {

	private final Channel.State state;

	private final Contact contact;

	public ChannelEvent(Channel channel, Channel.State state, Contact contact) {
		// The channel is the event source; getChannel casts it back.
		super(channel);
		this.state = state;
		// The contact is stored as given, without any check.
		this.contact = contact;
	}

	public Channel getChannel() {
		return (Channel) getSource();
	}

	public Channel.State getState() {
		return state;
	}

	public Contact getContact() {
		return contact;
	}
}
