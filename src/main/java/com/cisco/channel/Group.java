package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.lang.sync.Async;

import java.util.Iterator;

/**
 * A group of channels of one class, from which contacts and tasks are given idle channels.
 */
public abstract class Group {

	/**
	 * The state of a group.
	 */
	public abstract static class State {
		private final String name;

		/**
		 * Package-private, so code outside this package extends only the state kinds below.
		 */
		State(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}

	/** All the channels of the group are in service. */
	public static class InService extends State {
		/**
		 * Protected so that an implementation can subclass a state kind.
		 */
		protected InService() {
			super("IN_SERVICE");
		}
	}

	/** Some channels of the group are out of service. */
	public static class PartialService extends State {
		protected PartialService() {
			super("PARTIAL_SERVICE");
		}
	}

	/** The group is out of service. */
	public static class OutOfService extends State {
		protected OutOfService() {
			super("OUT_OF_SERVICE");
		}
	}

	/** The group is not configured. */
	public static class NotConfigured extends State {
		protected NotConfigured() {
			super("NOT_CONFIGURED");
		}
	}

	/** The group is disposed of. */
	public static class Disposed extends State {
		protected Disposed() {
			super("DISPOSED");
		}
	}

	/**
	 * These are shared instances compared by identity, because State does not override equals.
	 */
	public static final State IN_SERVICE = new InService();
	public static final State PARTIAL_SERVICE = new PartialService();
	public static final State OUT_OF_SERVICE = new OutOfService();
	public static final State NOT_CONFIGURED = new NotConfigured();
	public static final State DISPOSED = new Disposed();

	/**
	 * Package-private so that the manager's bridge can hand the stub to the implementation.
	 */
	final GroupStub stub;

	private final Object implId;

	/**
	 * Create a group.
	 *
	 * @param clazz the class of the group's channels.
	 * @param type the group type.
	 * @param id the group id, 0 to 65535, unique within the channel base class.
	 * @param implId the implementation id of the group.
	 */
	protected Group(Class clazz, String type, int id, Object implId) {
		this.implId = implId;
		// A channel manager must be set first, or getManager throws IllegalStateException. The
		// stub records clazz as the channel class that getChannelClass reports.
		this.stub = ChannelManager.getManager().defineStub(this, clazz, type, id);
	}

	/**
	 * Allocate one idle channel from each of the specified groups to a contact.
	 *
	 * @param contact the contact.
	 * @param groups the groups.
	 * @param timeout the time to wait, in milliseconds.
	 * @return the channels.
	 */
	public static Channel[] getIdleChannels(Contact contact, Group[] groups, long timeout)
		throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
		// replace is always false here. To pass replace, use getIdleChannel on a single group.
		return ChannelManager.getManager().getIdleChannels(contact, groups, false, timeout);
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

	public Class getChannelClass() {
		return stub.getChannelClass();
	}

	public State getState() {
		return stub.getState();
	}

	/**
	 * The size, membership and channel lookup all come from the stub; the group keeps no list
	 * itself.
	 */
	public int size() {
		return stub.size();
	}

	public boolean isEmpty() {
		return stub.isEmpty();
	}

	public Channel getChannel(int id) {
		return stub.getChannel(id);
	}

	public Iterator getChannels() {
		return stub.getChannels();
	}

	public Channel getIdleChannel(Contact contact, boolean replace, long timeout)
		throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
		return stub.getIdleChannel(contact, replace, timeout);
	}

	/**
	 * Adding and removing go through the stub, which holds the group's channels.
	 */
	public void add(Channel channel) {
		stub.add(channel);
	}

	public void remove(Channel channel) {
		stub.remove(channel);
	}

	/**
	 * Return the sync that grants the group's licensed seats; the channel manager takes a permit
	 * from it with each channel it allocates.
	 *
	 * @return the group's sync.
	 */
	protected abstract Async getAsync();

	/**
	 * Return the group's sync for the specified campaign.
	 *
	 * @param campaignID the campaign.
	 * @return the sync.
	 */
	protected Async getAsync(int campaignID) {
		// By default every campaign shares the group's one sync, and so its seats. Override this
		// to give a campaign its own.
		return getAsync();
	}

	/**
	 * Create a new channel for the group (dynamic groups).
	 *
	 * @return the channel.
	 * @throws ChannelExecutionException if the group creates no channels.
	 */
	protected Channel createChannel() throws ChannelExecutionException {
		// Only groups that create channels override this. For the others the request fails; for
		// example, type "port" and id 7 give "group port-7 creates no channels".
		throw new ChannelExecutionException("group " + getType() + "-" + getId() + " creates no channels");
	}

	public String toString() {
		// The id and type are read from the stub, while implId is held by the group itself.
		return getClass().getName() + "[id=" + getId() + ",type=" + getType() + ",implId=" + implId + "]";
	}
}
