package com.cisco.dialog;

import com.cisco.manager.Manager;

/**
 * The RTP port manager: it hands out the RTP ports from the configured start port on. The
 * RTP ports of this package find the manager set by its implementation through setManager.
 */
public abstract class RTPPortManager extends Manager {

	private static RTPPortManager manager = null;

	private static final RTPPortBridge BRIDGE = new RTPPortBridge() {
		public RTPPort newInstance(int port) {
			return new RTPPort(port);
		}
	};

	/**
	 * Only subclasses get the bridge, so only a manager implementation can create ports. A later
	 * call replaces the earlier manager.
	 */
	protected static RTPPortBridge setManager(RTPPortManager mgr) {
		synchronized (RTPPortManager.class) {
			manager = mgr;
		}
		return BRIDGE;
	}

	static RTPPortManager getManager() {
		RTPPortManager mgr;
		synchronized (RTPPortManager.class) {
			mgr = manager;
		}
		// The null check is on the local copy read under the lock, so a concurrent destroy can't
		// make it pass and then return null.
		if (mgr == null) {
			throw new IllegalStateException("RTP port manager not available");
		}
		return mgr;
	}

	protected void destroy() {
		synchronized (RTPPortManager.class) {
			// Clears the registration only if it is still this instance, so destroying a replaced
			// manager leaves its successor registered.
			if (manager == this) {
				manager = null;
			}
		}
		super.destroy();
	}

	public abstract RTPPort getPort(boolean reception);

	public abstract void release(RTPPort port);

	public abstract int[] getRTPPayload();
}
