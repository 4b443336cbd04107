package com.cisco.socket.impl;

import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.socket.DirectAllocator;
import com.cisco.socket.DirectAllocatorStub;
import com.cisco.socket.PooledAllocator;
import com.cisco.socket.PooledAllocatorStub;
import com.cisco.socket.QueuedAllocator;
import com.cisco.socket.QueuedAllocatorStub;
import com.cisco.socket.SocketBridge;
import com.cisco.socket.SocketManager;
import com.cisco.util.ResourceBundle;

import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.net.SocketFactory;

/**
 * This class is the implementation of the SocketManager.
 * <p>
 * It registers itself with the SocketManager to obtain the bridge and
 * defines the pooled and direct allocator stubs.
 */
public class SocketManagerImpl extends SocketManager
   implements Constants, LogLevels, Mnemonics {

	static Log log = null;
	static SocketBridge bridge = null;


	static ClockDaemon clockDaemon = null;

    /** ProcID */
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

	/** Resource bundles keyed by facility */
	private Map bundles = null;

	/** True while init is running */
	private boolean constructing = true;

	/** Container this SocketManager was initialized with */
	private ManagerContainer container = null;

	/** Constructor for this SocketManager */
    public SocketManagerImpl() { }

	/** Initialize the ResourceBundles */
	private void initBundle() {
		if (bundles == null) {

			try {

				// initialize the locale map
				Map bs = new HashMap(12);

				// The empty-locale bundle is the fallback used when a facility has no bundle of
				// its own.
				bs.put(
					"", 		   ResourceBundle.getBundle(
						"com.cisco.socket.impl.Sockets",
							new Locale(
								"",			"")));

				bs.put(
					Log.getDefaultFacility(), ResourceBundle.getBundle(
						"com.cisco.socket.impl.Sockets",
							new Locale(
								Log.getDefaultFacility(), "")));

				bundles = bs;


			} catch (MissingResourceException e) {
				// On failure bundles stays null, which makes resetState report partial service and
				// getPriority return null.
				log.log("MISSING_RESOURCE", new Object[]{null, null, null, e});
			}
		}
	}

	/**
	 * Initialize this Manager
	 */
	protected void init(ManagerContainer container)
		throws ManagerException {
		this.container = container;

		try {

			log = Log.getLog("SOCKET_MGR");

			// Runs while constructing is true, so the state becomes 1 (initializing) first.
			resetState();

			// initialize the resource bundle for executor priorities
			initBundle();

			initConfig();

			clockDaemon = new ClockDaemon("GC", log);
			clockDaemon.setKeepAliveTime(-1);

			// Registering returns the bridge used by every stub; if init throws earlier, bridge
			// stays null.
			bridge = setManager(this);

		} finally {

			// no longer constructing
			constructing = false;
			// Runs even when init fails, moving to 2 when bundles loaded, otherwise 6.
			resetState();
		}
	}

	/** Destroy */
	protected void destroy() {
		// clear out the container and the bridge
		container = null;
		bridge = null;
		super.destroy();
	}

	/** Get the priority on this executor */
	String getPriority(
		String facility,
		String subfacility,
		String id) {

		if (bundles != null) {

			// get the bundle for this task type
			ResourceBundle b = (ResourceBundle)bundles.get(facility);

			if (b == null) {

				try {

					b = ResourceBundle.getBundle(
						"com.cisco.socket.impl.Sockets",
							new Locale(
								facility, ""));

					// Caches per facility; if loading fails, b stays null and the lookup below
					// throws NullPointerException, not MissingResourceException.
					bundles.put(facility, b);

				} catch (MissingResourceException e) {

					log.log(
						"MISSING_RESOURCE",
						new Object[]{facility,
						subfacility,
						id, e});
				}
			}

			String sf = subfacility + '_';
			try {

				// report failed attempts
				if (log.isEnabled(XDEBUG5)) {
					log.debug(XDEBUG5, "Attempting: " + sf + id);
				}

				// The exact key is tried first, e.g. subfacility "io" and id "a_b_c" gives
				// "io_a_b_c".
				return b.getString(sf + id);

			} catch (MissingResourceException mre) {

				// remove underscore delimited elements from
				// the id until all wildcarded
				String pid = id;
				// Each pass strips one trailing segment and tries a wildcard: "io_a_b_*", then
				// "io_a_*". The bare "io_*" is never tried.
				while (true) {

					// get the last separator
					int i = pid.lastIndexOf('_');

					if (i == -1) {

						break;
					}

					// remove one step of the id
					pid = pid.substring(0, i);

					try {

						// report on each failed attempt
						if (log.isEnabled(XDEBUG5)) {
							log.debug(XDEBUG5, "Attempting: " +
								sf + pid + "_*");
						}

						// attempt now with a wildcard
						return b.getString(sf + pid + "_*");

					} catch (MissingResourceException mre2) {

						// no one report on this one
					}
				}

				log.log(
					"MISSING_RESOURCE",
					new Object[]{facility,
					subfacility,
					id, mre});
				return null;
			}
		}

		// the resource bundles were never loaded
		log.log(
			"MISSING_RESOURCE",
			new Object[]{facility,
			subfacility,
			id, new MissingResourceException(
			"executor priorities resource bundles not available",
				null, null)});
		return null;
	}

	/** Validate the configuration */
	protected void initConfig() {

	}

	/** Reset the status */
	protected synchronized void resetState() {
		int old = getState();

		int newState = old;

		if (constructing) {
			// initializing
			newState = 1;
		} else {
			if (bundles == null) {
				// partial service
				newState = 6;
			} else {
				// in service
				newState = 2;
			}
		}

		resetState(newState);
	}

	/** Reset the status */
	private synchronized void resetState(int newState) {
		int old = getState();


		// once shutting down only a shutdown may follow
		if ((old == 4 &&
			newState != 5) ||
			old == 5) {
			return;
		}

		// always report transitions
		if (old != newState) {

			// log may still be null if resetState runs before init assigns it.
			if (log != null && log.isEnabled(DEBUG)) {

				log.debug().
					append("Socket Manager: ").
					append(Manager.State.toString(old)).
					append(" -> ").
					append(Manager.State.toString(newState)).
					flush();
			}

			// report the new state
			switch (newState) {
				case 1:
					log.log("ModuleStart", new Object[]{getName() + '-' + procId});
					log.log("MGR_INITIALIZING");
					break;
				case 6:
					log.log("MGR_PARTIAL_SERVICE");
					break;
				case 2:
					log.log("MGR_IN_SERVICE");
					break;
				case 3:
					log.log("MGR_OUT_OF_SERVICE");
					break;
				case 4:
					log.log("MGR_SHUTTING_DOWN");
					break;
				case 5:
					log.log("MGR_SHUTDOWN");
					log.log("ModuleStop", new Object[]{getName() + '-' + procId});
					break;
			}

			// this is the only place at which state in changed
			// set the status in the superclass
			super.setState(newState);
		}
	}

	// Implementations of the SocketManager abstract class


	/**
	 * Return the name of this Manager.
	 *
	 * @return 	The name of this Manager.
	 */
	public final String getName() {
		return "Socket Manager";
	}

    /** NotSupported */
    public QueuedAllocatorStub defineStub(QueuedAllocator allocator,
		String id, Log log, SocketAddress address,
		SocketFactory factory, Channel queue) {
    	throw new UnsupportedOperationException(
    		"QueuedAllocator are not supported");
    }

    /** PooledAllocator */
    public PooledAllocatorStub defineStub(PooledAllocator allocator,
		String id, Log log, SocketAddress address,
		SocketFactory factory, Channel channel, int max) {
    	// All stubs read the static bridge, so they should be defined only after init has set it.
    	return new PooledAllocatorStubImpl(allocator, id,
    		log, address, factory, channel, max);
    }

	/** DirectAllocator */
	public DirectAllocatorStub defineStub(DirectAllocator allocator,
		String id, Log log, SocketAddress address,
		SocketFactory factory) {
		return new DirectAllocatorStubImpl(allocator, id,
			log, address, factory);
	}
}
