package com.cisco.session;

import com.cisco.contact.Contact;

import java.util.Iterator;

/**
 * A session: it groups the contacts of one customer interaction, under the ids that map to it,
 * and holds their shared context. Sessions form trees (parent and children).
 */
public class Session {

	/**
	 * The state of a session.
	 */
	public abstract static class State {
		public abstract String getName();
	}

	/** The session was just created. */
	public abstract static class Created extends State {
	}

	/** The session has no contact. */
	public abstract static class Idle extends State {
	}

	/** The session has contacts. */
	public abstract static class InUse extends State {
	}

	/** The session is disposed of. */
	public abstract static class Disposed extends State {
	}

	/**
	 * All state lives in the stub from the session manager. This object only forwards to it.
	 */
	final SessionStub stub;

	/**
	 * Create a session.
	 *
	 * @param parent the parent session, or null for a top session.
	 */
	Session(Session parent) {
		// Needs a registered session manager, or it throws IllegalStateException.
		stub = SessionManager.getManager().defineStub(this, parent);
	}

	public long getId() {
		return stub.getId();
	}

	public int getNodeId() {
		return stub.getNodeId();
	}

	public State getState() {
		return stub.getState();
	}

	public long getTime() {
		return stub.getTime();
	}

	public SessionContext getContext() {
		return stub.getContext();
	}

	public Session getParent() {
		return stub.getParent();
	}

	public Iterator getChildren() {
		return stub.getChildren();
	}

	public Iterator getContacts() {
		return stub.getContacts();
	}

	public Iterator getMappings() {
		return stub.getMappings();
	}

	/**
	 * Throws IllegalSessionStateException when the session's state does not allow the change.
	 */
	public void addMapping(Object mapId, Long timeout) throws IllegalSessionStateException {
		stub.addMapping(mapId, timeout);
	}

	public boolean removeMapping(Object mapId) throws IllegalSessionStateException {
		return stub.removeMapping(mapId);
	}

	public int addContact(Contact contact, boolean freeze) throws IllegalSessionStateException {
		return stub.addContact(contact, freeze);
	}

	public void removeContact(Contact contact) throws IllegalSessionStateException {
		stub.removeContact(contact);
	}

	public String toString() {
		// The id is printed in hex, so id 255 prints as id=0xff.
		return "Session[id=0x" + Long.toHexString(getId()) + ",node=" + getNodeId() + ",state=" + getState() + "]";
	}
}
