/*
 * Lets the contact manager's implementation reach package-private parts of Contact: its stub, its
 * control group's factory method and its terminate, aborting and abort callbacks. ContactManager
 * hands out its single instance from setManager.
 */
package com.cisco.contact;

import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.channel.Channel;
import com.cisco.session.Session;

/**
 * The bridge given to the contact manager implementation to reach the package internals.
 */
public interface ContactBridge {
	ContactStub getStub(Contact contact);
	Contact createContactObject(ContactControlGroup group);
	Contact.State createState(Contact contact, Contact.State state);
	ContactEvent createEvent(Contact contact, Contact.State state);
	/**
	 * ContactManager's implementation builds the event from the contact's current state, not from
	 * a state argument.
	 */
	ContactEvent createEvent(Contact contact, int id, int reason, Throwable exception, ApplicationTask task,
		Channel[] channels, Object implId, Session session, int seqNum);
	void terminate(Contact contact, ApplicationTask task);
	void aborting(Contact contact, ApplicationTask task, ApplicationTaskInactiveException e);
	void abort(Contact contact, ApplicationTask task, ApplicationTaskInactiveException e);
}
