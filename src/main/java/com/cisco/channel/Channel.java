package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * A channel: a resource (a port, a dialog, a line...) that a group hands to a contact or an
 * application task. Subclasses are the kinds of channels; the channel manager keeps their stubs.
 */
public abstract class Channel {

	/**
	 * The state of a channel.
	 */
	public abstract static class State {
		private final String name;

		/**
		 * Package-private, so code outside this package extends only the state kinds below.
		 */
		State(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/** The channel is idle: it can be allocated. */
	public static class Idle extends State {
		/**
		 * Protected so that an implementation can subclass a state kind.
		 */
		protected Idle() {
			super("IDLE");
		}
	}

	/** The channel is allocated to a contact or a task. */
	public static class InUse extends State {
		protected InUse() {
			super("IN_USE");
		}
	}

	/** The channel is out of service. */
	public static class OutOfService extends State {
		protected OutOfService() {
			super("OUT_OF_SERVICE");
		}
	}

	/** The channel is disposed of. */
	public static class Disposed extends State {
		protected Disposed() {
			super("DISPOSED");
		}
	}

	/** The channel is not configured. */
	public static class NotConfigured extends State {
		protected NotConfigured() {
			super("NOT_CONFIGURED");
		}
	}

	/**
	 * These are shared instances compared by identity, because State does not override equals.
	 */
	public static final State IDLE = new Idle();
	public static final State IN_USE = new InUse();
	public static final State OUT_OF_SERVICE = new OutOfService();
	public static final State DISPOSED = new Disposed();

	/**
	 * Package-private so that the manager's bridge can hand the stub to the implementation.
	 */
	final ChannelStub stub;

	private final Object implId;

	/**
	 * Create a channel.
	 *
	 * @param type the channel type.
	 * @param id the channel id, 0 to 65535, or -1.
	 * @param implId the implementation id of the channel.
	 */
	protected Channel(String type, int id, Object implId) {
		this.implId = implId;
		// The stub comes from the channel manager. One must be set through
		// ChannelManager.setManager first, or getManager throws IllegalStateException. The stub
		// exists before the subclass constructor body runs.
		this.stub = ChannelManager.getManager().defineStub(this, type, id);
	}

	public int getId() {
		return stub.getId();
	}

	public String getType() {
		return stub.getType();
	}

	public Object getImplId() {
		return implId;
	}

	public State getState() {
		return stub.getState();
	}

	public Group getGroup() {
		return stub.getGroup();
	}

	/**
	 * Move the channel to the specified state.
	 *
	 * @param state the new state.
	 */
	public void setState(State state) {
		// The stub owns the state; the channel keeps no state of its own.
		stub.setState(state);
	}

	/**
	 * Called once the channel is in use for a contact or a task.
	 */
	protected void init() {
	}

	/**
	 * Called when the channel's contact or task must be aborted.
	 *
	 * @param e the reason.
	 */
	protected void abort(ApplicationException e) {
	}

	public String toString() {
		// The id, type and state are read from the stub, while implId is held by the channel
		// itself.
		return getClass().getName() + "[id=" + getId() + ",type=" + getType() + ",implId=" + implId + "]";
	}
}
