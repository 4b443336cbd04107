package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.manager.Manager;

/**
 * The session manager: it keeps the stubs of the sessions. The sessions of this package find
 * the manager set by its implementation through setManager.
 */
public abstract class SessionManager extends Manager {

	private static SessionManager manager = null;

	/**
	 * Handed to the implementation only through setManager. It is package code's one door to
	 * Session's stub and constructor.
	 */
	private static final SessionBridge BRIDGE = new SessionBridge() {
		public SessionStub getStub(Session session) {
			return session.stub;
		}

		public Session newSession(Session parent) {
			return new Session(parent);
		}

		public SessionEvent createEvent(Session session, Session.State state) {
			// A null contact and seqNum -1 mark a state event.
			return new SessionEvent(session, SessionEvent.STATE_CHANGED, state, null, -1);
		}

		public SessionEvent createEvent(Session session, int id, Contact contact, int seqNum) {
			// Contact events carry the session's state at the time they are made.
			return new SessionEvent(session, id, session.getState(), contact, seqNum);
		}

		public void clearContact(Contact contact) {
			// Goes through getManager, so it throws IllegalStateException after destroy.
			getManager().clearContact(contact);
		}
	};

	/**
	 * The class lock guards the static field for getManager and destroy.
	 */
	protected static SessionBridge setManager(SessionManager mgr) {
		synchronized (SessionManager.class) {
			manager = mgr;
		}
		return BRIDGE;
	}

	static SessionManager getManager() {
		SessionManager mgr;
		synchronized (SessionManager.class) {
			mgr = manager;
		}
		// The check is made on a local copy, outside the lock.
		if (mgr == null) {
			throw new IllegalStateException("session manager not available");
		}
		return mgr;
	}

	protected void destroy() {
		synchronized (SessionManager.class) {
			// Clears the field only while this is still the registered manager, so destroying an
			// old manager never unsets a newer one.
			if (manager == this) {
				manager = null;
			}
		}
		super.destroy();
	}

	public abstract SessionBridge getSessionBridge();

	public abstract SessionStub defineStub(Session session, Session parent);

	/**
	 * Take the specified contact out of its session.
	 *
	 * @param contact the contact.
	 */
	public abstract void clearContact(Contact contact);

	/**
	 * Return the session of the specified id.
	 *
	 * @param id the session id.
	 * @return the session, or null.
	 */
	public abstract Session getSession(long id);

	/**
	 * Return the session mapped to the specified id, creating it if asked, and add the contact
	 * to it.
	 *
	 * @param mapId the mapping id.
	 * @param timeout the time the mapping lasts, in milliseconds, or null.
	 * @param create true to create the session when none is mapped.
	 * @param contact the contact to add, or null.
	 * @param freeze true to freeze the contact's session.
	 * @return the session, or null.
	 */
	public abstract Session getSession(Object mapId, Long timeout, boolean create, Contact contact, boolean freeze);
}
