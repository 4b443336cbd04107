package com.cisco.session;

import com.cisco.contact.Contact;

/**
 * The bridge given to the session manager implementation to reach the package internals.
 */
public interface SessionBridge {
	/**
	 * Lets the manager implementation, outside this package, reach Session's package-private stub
	 * and constructor.
	 */
	SessionStub getStub(Session session);
	Session newSession(Session parent);
	SessionEvent createEvent(Session session, Session.State state);
	SessionEvent createEvent(Session session, int id, Contact contact, int seqNum);
	void clearContact(Contact contact);
}
