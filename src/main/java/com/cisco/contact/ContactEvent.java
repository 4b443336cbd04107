/*
 * Carries one contact change to listeners. Either a state change is reported, with the id taken
 * from the state by toId, or a channel or task is joined or parted, with an explicit id, reason,
 * exception, task and channels. The contact is the event source, and getContact casts it back. The
 * implementation id, session and sequence number are stored with the event, so they show the
 * contact as it was when the event was built.
 */
package com.cisco.contact;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.session.Session;

/**
 * An event of a contact: a change of state, or a channel or task joined to or parted from it.
 */
public class ContactEvent extends com.cisco.event.Event {

	/** Ids of the state events. */
	public static final int INITIATED = 1;
	public static final int RECEIVED = 2;
	public static final int ACCEPTED = 3;
	public static final int CONNECTED = 4;
	public static final int TERMINATED = 5;
	public static final int REJECTED = 6;
	public static final int ABORTED = 7;

	/**
	 * Return the id of the event of the specified state.
	 *
	 * @param state the state.
	 * @return the id.
	 */
	static int toId(Contact.State state) {
		// The checks go from most to least specific, and anything not matched earlier becomes
		// ABORTED. For example, new Terminated(true) gives 5, and RejectedImpl gives 6 because it
		// extends Rejected. AbortedImpl or a null state gives 7.
		if (state instanceof Contact.Initiated) {
			return INITIATED;
		} else if (state instanceof Contact.Received) {
			return RECEIVED;
		} else if (state instanceof Contact.Accepted) {
			return ACCEPTED;
		} else if (state instanceof Contact.Connected) {
			return CONNECTED;
		} else if (state instanceof Contact.Terminated) {
			return TERMINATED;
		} else if (state instanceof Contact.Rejected) {
			return REJECTED;
		}
		return ABORTED;
	}

	private final int id;
	private final Contact.State state;
	private final int reason;
	private final Throwable exception;
	private final ApplicationTask task;
	private final Channel[] channels;
	private final Object implId;
	private final Session session;
	private final int seqNum;

	/**
	 * The fields are stored as given. The channels array is kept by reference and handed out the
	 * same way by getChannels.
	 */
	public ContactEvent(Contact contact, int id, Contact.State state, int reason, Throwable exception,
		ApplicationTask task, Channel[] channels, Object implId, Session session, int seqNum) {
		super(contact);
		this.id = id;
		this.state = state;
		this.reason = reason;
		this.exception = exception;
		this.task = task;
		this.channels = channels;
		this.implId = implId;
		this.session = session;
		this.seqNum = seqNum;
	}

	public Contact getContact() {
		return (Contact) getSource();
	}

	public int getId() {
		return id;
	}

	public Contact.State getState() {
		return state;
	}

	public int getReason() {
		return reason;
	}

	public Throwable getException() {
		return exception;
	}

	public ApplicationTask getTask() {
		return task;
	}

	public Channel[] getChannels() {
		return channels;
	}

	public Object getImplId() {
		return implId;
	}

	public Session getSession() {
		return session;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public String toString() {
		return getClass().getName() + "[id=" + id + ",state=" + state + ",contact=" + getSource() + "]";
	}
}
