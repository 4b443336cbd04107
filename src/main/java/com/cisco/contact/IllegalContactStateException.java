package com.cisco.contact;

import com.cisco.app.ApplicationException;

/**
 * The contact is in a state that doesn't allow the request.
 */
public class IllegalContactStateException extends ApplicationException {

	private final transient Contact contact;

	public IllegalContactStateException(String message) {
		this(null, null, message);
	}

	public IllegalContactStateException(Contact contact, Contact.State state, String message) {
		// When a state is given it is appended to the message, so "cannot accept" with TERMINATED
		// reads "cannot accept (TERMINATED)".
		super(contact, state == null ? message : message + " (" + state + ")");
		this.contact = contact;
	}

	public Contact getContact() {
		return contact;
	}
}
