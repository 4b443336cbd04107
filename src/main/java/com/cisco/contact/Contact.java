package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.channel.Channel;
import com.cisco.session.Session;

/**
 * A contact: a call, a chat, an e-mail... handled by an application task with the channels the
 * groups gave it. Subclasses are the kinds of contacts; the contact manager keeps their stubs.
 */
public abstract class Contact {

	/**
	 * The state of a contact.
	 */
	public abstract static class State {
		/**
		 * States are told apart by class through instanceof. The name only feeds toString.
		 */
		private final String name;

		protected State(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/** An outbound contact was created. */
	public static class Initiated extends State {
		public Initiated() {
			super("INITIATED");
		}
	}

	/** An inbound contact was received. */
	public static class Received extends State {
		public Received() {
			super("RECEIVED");
		}
	}

	/** The contact was accepted. */
	public static class Accepted extends State {
		public Accepted() {
			super("ACCEPTED");
		}
	}

	/** The contact was connected elsewhere: final. */
	public static class Connected extends State {
		public Connected() {
			super("CONNECTED");
		}
	}

	/** The contact ended: final. */
	public static class Terminated extends State {
		private final boolean remote;

		/**
		 * remote is true when the far end ended the contact and false when it ended here, as in
		 * terminate(task).
		 */
		public Terminated(boolean remote) {
			super("TERMINATED");
			this.remote = remote;
		}

		/**
		 * @return true if the far end ended the contact.
		 */
		public boolean isRemote() {
			return remote;
		}
	}

	/** The contact was rejected: final. */
	public abstract static class Rejected extends State {
		protected Rejected() {
			super("REJECTED");
		}
	}

	/** The contact was aborted: final. */
	public abstract static class Aborted extends State {
		protected Aborted() {
			super("ABORTED");
		}
	}

	/**
	 * A rejection with its reason and error.
	 */
	public static class RejectedImpl extends Rejected {
		private final int reason;
		private final Throwable exception;

		public RejectedImpl(int reason) {
			this(reason, null);
		}

		public RejectedImpl(int reason, Throwable exception) {
			this.reason = reason;
			this.exception = exception;
		}

		public int getReason() {
			return reason;
		}

		public Throwable getException() {
			return exception;
		}

		/**
		 * For example, reason 3 prints as REJECTED(3).
		 */
		public String toString() {
			return super.toString() + "(" + reason + ")";
		}
	}

	/**
	 * An abort with its error.
	 */
	public static class AbortedImpl extends Aborted {
		private final Throwable exception;

		public AbortedImpl(Throwable exception) {
			this.exception = exception;
		}

		public Throwable getException() {
			return exception;
		}
	}

	/**
	 * Shared instances for the states that carry no data. Terminated, Rejected and Aborted carry a
	 * flag, reason or error, so a new one is made each time.
	 */
	public static final State INITIATED = new Initiated();

	public static final State RECEIVED = new Received();

	public static final State ACCEPTED = new Accepted();

	/**
	 * Tell whether the specified state is an active one: not yet a final state.
	 *
	 * @param state the state, null before the first.
	 * @return true if active.
	 */
	public static boolean isActive(State state) {
		// Anything that is not a final state counts as active. That includes null, since
		// instanceof is false for null, and any new State subclass that isn't listed here.
		return !(state instanceof Terminated || state instanceof Connected
			|| state instanceof Rejected || state instanceof Aborted);
	}

	/**
	 * Set once in the constructor. Every accessor below delegates to it.
	 */
	final ContactStub stub;

	/**
	 * Create a contact for an application.
	 *
	 * @param type the contact type.
	 * @param implId the implementation id, or null.
	 * @param application the application, or null.
	 */
	protected Contact(String type, Object implId, Application application) {
		// A manager must already be set through ContactManager.setManager, or getManager throws
		// IllegalStateException. this is handed over before subclass constructors run, so the stub
		// must not rely on subclass fields. The time is in milliseconds.
		stub = ContactManager.getManager().defineStub(this, type, implId, application, System.currentTimeMillis());
	}

	/**
	 * Create a contact for an application task.
	 *
	 * @param type the contact type.
	 * @param implId the implementation id, or null.
	 * @param task the task.
	 */
	protected Contact(String type, Object implId, ApplicationTask task) {
		// Same as above, but the stub is bound to a task instead of an application.
		stub = ContactManager.getManager().defineStub(this, type, implId, task, System.currentTimeMillis());
	}

	public int getId() {
		return stub.getId();
	}

	public String getType() {
		return stub.getType();
	}

	public Object getImplId() {
		return stub.getImplId();
	}

	public Class getContactClass() {
		return stub.getContactClass();
	}

	public long getTime() {
		return stub.getTime();
	}

	public State getState() {
		return stub.getState();
	}

	public boolean isActive() {
		return isActive(stub.getState());
	}

	public boolean isInbound() {
		return stub.isInbound();
	}

	public boolean isAborting() {
		return stub.isAborting();
	}

	public ContactContext getContext() {
		return stub.getContext();
	}

	public Application getApplication() {
		return stub.getApplication();
	}

	public ApplicationTask getTask() {
		return stub.getTask();
	}

	public Session getSession() {
		return stub.getSession();
	}

	public int getSeqNum() {
		return stub.getSeqNum();
	}

	public Channel getChannel(Class clazz) throws ContactInactiveException {
		return stub.getChannel(clazz);
	}

	public Channel getChannel(String type) throws ContactInactiveException {
		return stub.getChannel(type);
	}

	/**
	 * Move the contact to the specified state.
	 *
	 * @param state the new state.
	 */
	protected void setState(State state) {
		// No check is made here, so a subclass can move the contact out of a final state. Only
		// terminate and abort guard on isActive.
		stub.setState(state);
	}

	/**
	 * The contact's task ended: an active contact is terminated.
	 *
	 * @param task the task.
	 */
	protected void terminate(ApplicationTask task) {
		// Only an active contact becomes Terminated(false). A contact already in a final state
		// keeps it, so the first final state wins.
		if (isActive()) {
			stub.setState(new Terminated(false));
		}
	}

	/**
	 * The contact's task is aborting.
	 *
	 * @param task the task.
	 * @param e the reason.
	 */
	protected void aborting(ApplicationTask task, ApplicationTaskInactiveException e) {
		// Hands the reason to the stub without changing the state. The state changes later, in
		// abort.
		stub.aborting(e);
	}

	/**
	 * The contact's task aborted: an active contact is aborted.
	 *
	 * @param task the task.
	 * @param e the reason.
	 */
	protected void abort(ApplicationTask task, ApplicationTaskInactiveException e) {
		// Same guard as terminate: an already final contact is left as it is.
		if (isActive()) {
			stub.setState(new AbortedImpl(e));
		}
	}

	public String toString() {
		return getClass().getName() + "[id=" + getId() + ",type=" + getType() + ",implId=" + getImplId() + "]";
	}
}
