package com.cisco.session;

import com.cisco.contact.Contact;

/**
 * An event of a session: a change of state, or a contact joined to or parted from it.
 */
public class SessionEvent extends com.cisco.event.Event {

	/** Id of the state events. */
	public static final int STATE_CHANGED = 1;

	/**
	 * STATE_CHANGED marks state events. Other ids are contact events.
	 */
	private final int id;
	private final Session.State state;
	private final Contact contact;
	private final int seqNum;

	/**
	 * For state events, the contact is null and seqNum is -1.
	 */
	public SessionEvent(Session session, int id, Session.State state, Contact contact, int seqNum) {
		super(session);
		this.id = id;
		this.state = state;
		this.contact = contact;
		this.seqNum = seqNum;
	}

	public Session getSession() {
		return (Session) getSource();
	}

	public int getId() {
		return id;
	}

	public Session.State getState() {
		return state;
	}

	public Contact getContact() {
		return contact;
	}

	public int getSeqNum() {
		return seqNum;
	}

	/**
	 * Includes the concrete class name, so subclasses print as themselves.
	 */
	public String toString() {
		return getClass().getName() + "[id=" + id + ",state=" + state + ",contact=" + contact + ",session=" + getSource() + "]";
	}
}
