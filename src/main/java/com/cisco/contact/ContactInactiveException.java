/*
 * Reports that a contact is no longer active. It can also carry the channel that was being used.
 * Both references are transient, so after serialization they read back as null.
 */
package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;

/**
 * The contact is no longer active.
 */
public class ContactInactiveException extends ApplicationException {

	private final transient Contact contact;

	private final transient Channel channel;

	public ContactInactiveException() {
		// The no-argument form passes null for the contact, the channel, the message and the
		// cause.
		this(null, null, null, null);
	}

	public ContactInactiveException(Contact contact) {
		this(contact, null, null, null);
	}

	public ContactInactiveException(Contact contact, Channel channel, String message) {
		this(contact, channel, message, null);
	}

	public ContactInactiveException(Contact contact, Channel channel, String message, Throwable cause) {
		super(contact, message, cause);
		this.contact = contact;
		this.channel = channel;
	}

	public Contact getContact() {
		return contact;
	}

	public Channel getChannel() {
		return channel;
	}
}
