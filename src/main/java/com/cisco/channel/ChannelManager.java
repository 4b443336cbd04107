/*
 * Holds one process-wide manager in a static field guarded by the class lock. Channel and Group
 * constructors call getManager to define their stubs, so the implementation must call setManager
 * before any channel or group is built, or those constructors throw IllegalStateException.
 * setManager returns the bridge that opens the package-private stubs and protected hooks of
 * Channel and Group to the implementation.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;
import com.cisco.lang.sync.Async;
import com.cisco.manager.Manager;

/**
 * The channel manager: it keeps the stubs of the channels and groups and allocates idle
 * channels. The channels and groups of this package find the manager set by its implementation
 * through setManager.
 */
public abstract class ChannelManager extends Manager {

	/**
	 * Null until setManager runs, and again once the registered manager is destroyed.
	 */
	private static ChannelManager manager = null;

	/**
	 * One shared bridge; each method forwards straight to the channel or group it is given.
	 */
	private static final ChannelBridge BRIDGE = new ChannelBridge() {
		public ChannelStub getStub(Channel channel) {
			return channel.stub;
		}

		public GroupStub getStub(Group group) {
			return group.stub;
		}

		// Returns the given state as is; the channel argument is unused.
		public Channel.State createState(Channel channel, Channel.State state) {
			return state;
		}

		public ChannelEvent createEvent(Channel channel, Channel.State state, Contact contact) {
			return new ChannelEvent(channel, state, contact);
		}

		public GroupEvent createEvent(Group group, int id, Channel[] channels) {
			return new GroupEvent(group, id, channels);
		}

		public Async getAsync(Group group) {
			return group.getAsync();
		}

		public Async getAsync(Group group, int campaignID) {
			return group.getAsync(campaignID);
		}

		public Channel createChannelObject(Group group) throws ChannelExecutionException {
			return group.createChannel();
		}

		public void init(Channel channel) {
			channel.init();
		}

		public void abort(Channel channel, ApplicationException e) {
			channel.abort(e);
		}
	};

	/**
	 * Replaces any earlier manager without destroying it; every caller gets the same bridge
	 * instance.
	 */
	protected static ChannelBridge setManager(ChannelManager mgr) {
		synchronized (ChannelManager.class) {
			manager = mgr;
		}
		return BRIDGE;
	}

	/**
	 * Copies the field under the lock and tests the copy outside it, so a destroy right after the
	 * read still leaves this call with the manager it read.
	 */
	static ChannelManager getManager() {
		ChannelManager mgr;
		synchronized (ChannelManager.class) {
			mgr = manager;
		}
		if (mgr == null) {
			throw new IllegalStateException("channel manager not available");
		}
		return mgr;
	}

	/**
	 * Clears the field only if it still holds this manager, so destroying an old manager after a
	 * new one was set leaves the new one in place.
	 */
	protected void destroy() {
		synchronized (ChannelManager.class) {
			if (manager == this) {
				manager = null;
			}
		}
		super.destroy();
	}

	public abstract ChannelBridge getChannelBridge();

	public abstract GroupStub defineStub(Group group, Class clazz, String type, int id);

	public abstract ChannelStub defineStub(Channel channel, String channelType, int channelNumber);

	public abstract Channel[] getIdleChannels(Contact contact, Group[] group, boolean replace, long interval)
		throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException;
}
