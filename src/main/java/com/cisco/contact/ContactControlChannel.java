package com.cisco.contact;

import com.cisco.channel.Channel;

/**
 * The channel that controls a contact (the call leg of a call...).
 */
public abstract class ContactControlChannel extends Channel {

	/**
	 * type, id and implId go straight to Channel. accept and terminate act on the contact this
	 * channel controls.
	 */
	protected ContactControlChannel(String type, int id, Object implId) {
		super(type, id, implId);
	}

	/**
	 * Accept the contact.
	 */
	public abstract void accept();

	/**
	 * Terminate the contact.
	 */
	public abstract void terminate();
}
