/*
 * Holds the single registered manager in a static field. Allocators read it through getManager,
 * and its subclass builds their stubs through the defineStub overloads. A subclass registers
 * itself with setManager and gets back the bridge that wraps stubs into StubSocket and
 * StubSSLSocket, which are package-private and can't be built from another package. destroy
 * unregisters the manager only if it is still the registered one.
 */
package com.cisco.socket;

import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.Log;
import com.cisco.manager.Manager;

import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;

/**
 * The socket manager: the factory of the allocator stubs. The allocators of this package find
 * the manager set by its implementation through setManager.
 */
public abstract class SocketManager extends Manager {

	/**
	 * Read and written only under the class lock, so getManager sees the latest value set by
	 * setManager or cleared by destroy.
	 */
	private static SocketManager manager = null;

	private static final SocketBridge BRIDGE = new SocketBridge() {
		public AllocatorSocket newSocket(SocketStub stub) throws java.net.SocketException {
			return new StubSocket(stub);
		}

		public AllocatorSocket newSocket(SSLSocketStub stub) throws java.net.SocketException {
			return new StubSSLSocket(stub);
		}

		public SSLSession getSession(SSLSession session) {
			// Wraps a session at most once: a session that is already a StubSSLSession comes back
			// as it is, not wrapped a second time.
			return (session instanceof StubSSLSession) ? session : new StubSSLSession(session);
		}
	};

	protected static SocketBridge setManager(SocketManager mgr) {
		synchronized (SocketManager.class) {
			manager = mgr;
		}
		return BRIDGE;
	}

	static SocketManager getManager() {
		SocketManager mgr;
		synchronized (SocketManager.class) {
			mgr = manager;
		}
		if (mgr == null) {
			throw new IllegalStateException("socket manager not available");
		}
		return mgr;
	}

	protected void destroy() {
		synchronized (SocketManager.class) {
			// A later setManager may have replaced this manager; clearing only when this one is
			// still registered leaves the newer manager in place.
			if (manager == this) {
				manager = null;
			}
		}
		super.destroy();
	}

	public abstract QueuedAllocatorStub defineStub(QueuedAllocator allocator, String id, Log log,
		SocketAddress address, SocketFactory factory, Channel queue);

	public abstract PooledAllocatorStub defineStub(PooledAllocator allocator, String id, Log log,
		SocketAddress address, SocketFactory factory, Channel channel, int max);

	public abstract DirectAllocatorStub defineStub(DirectAllocator allocator, String id, Log log,
		SocketAddress address, SocketFactory factory);
}
