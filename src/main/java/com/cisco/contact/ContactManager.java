package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.manager.Manager;
import com.cisco.session.Session;

/**
 * The contact manager: it keeps the stubs of the contacts. The contacts of this package find
 * the manager set by its implementation through setManager.
 */
public abstract class ContactManager extends Manager {

	/**
	 * The single manager used by this package's contacts. It is read and written only under the
	 * ContactManager class lock.
	 */
	private static ContactManager manager = null;

	/**
	 * One bridge instance, handed to whoever calls setManager.
	 */
	private static final ContactBridge BRIDGE = new ContactBridge() {
		public ContactStub getStub(Contact contact) {
			return contact.stub;
		}

		public Contact createContactObject(ContactControlGroup group) {
			return group.createContact();
		}

		public Contact.State createState(Contact contact, Contact.State state) {
			return state;
		}

		public ContactEvent createEvent(Contact contact, Contact.State state) {
			// State events carry reason 0 and no exception, task or channels. implId, session and
			// sequence number are read from the contact when the event is built.
			return new ContactEvent(contact, ContactEvent.toId(state), state, 0, null, null, null,
				contact.getImplId(), contact.getSession(), contact.getSeqNum());
		}

		public ContactEvent createEvent(Contact contact, int id, int reason, Throwable exception, ApplicationTask task,
			Channel[] channels, Object implId, Session session, int seqNum) {
			return new ContactEvent(contact, id, contact.getState(), reason, exception, task, channels, implId, session, seqNum);
		}

		public void terminate(Contact contact, ApplicationTask task) {
			contact.terminate(task);
		}

		public void aborting(Contact contact, ApplicationTask task, ApplicationTaskInactiveException e) {
			contact.aborting(task, e);
		}

		public void abort(Contact contact, ApplicationTask task, ApplicationTaskInactiveException e) {
			contact.abort(task, e);
		}
	};

	/**
	 * Replaces any manager set before. Passing null clears it, after which new contacts fail in
	 * getManager.
	 */
	protected static ContactBridge setManager(ContactManager mgr) {
		synchronized (ContactManager.class) {
			manager = mgr;
		}
		return BRIDGE;
	}

	/**
	 * Reads under the lock but checks outside it. Throws IllegalStateException when no manager is
	 * set, and Contact's constructors pass that on.
	 */
	static ContactManager getManager() {
		ContactManager mgr;
		synchronized (ContactManager.class) {
			mgr = manager;
		}
		if (mgr == null) {
			throw new IllegalStateException("contact manager not available");
		}
		return mgr;
	}

	protected void destroy() {
		synchronized (ContactManager.class) {
			// Clears the static only if it still points to this manager, so destroying an old
			// manager does not remove the one that replaced it.
			if (manager == this) {
				manager = null;
			}
		}
		super.destroy();
	}

	public abstract ContactBridge getContactBridge();

	public abstract ContactStub defineStub(Contact contact, String type, Object implId, Application application, long time)
		throws IllegalArgumentException;

	public abstract ContactStub defineStub(Contact contact, String type, Object implId, ApplicationTask task, long time);

	/**
	 * Create a contact of the specified control group, with one idle channel of each group.
	 *
	 * @param group the control group.
	 * @param groups the other groups, or null.
	 * @param timeout the time to wait for the channels, in milliseconds.
	 * @return the contact.
	 */
	public abstract Contact createContact(ContactControlGroup group, Group[] groups, long timeout)
		throws InterruptedException, ApplicationException;
}
