package com.cisco.socket.impl;

import com.cisco.socket.Allocator;
import com.cisco.socket.AllocatorSocket;
import com.cisco.socket.SocketStub;

import java.net.Socket;
import java.net.SocketException;

/**
 * This class is a wrapper for each proxied Socket.
 * <p>
 * When the stub is closed, its socket information is returned to the
 * allocator stub of the request.
 */
class SocketStubImpl implements SocketStub {

	/** Reference to the original context of this request */
	protected final AllocatorStubImpl.RequestImpl req;

	/** Name of this Socket */
	private final String name;

	/** SocketInfo this object was constructed with. It is returned to the
	 * allocator stub when this SocketStub is closed.
	 */
	protected AllocatorStubImpl.SocketInfo info;

	/** The Socket of this stub; cleared when the stub is closed. */
	protected Socket socket;


	/**
	 * Delegate socket used for integration to the Bridge.
	 */
	protected AllocatorSocket ciscosocket = null;

	/** Closed flag */
	protected boolean closed	= false;

	/** Null constructor, not to be used */
	protected SocketStubImpl() { throw new IllegalStateException(
		"invalid constructor"); }

	/**
	 * Create a custom object of this class.
	 *
	 * @param	req
	 * 		Socket request object builtin facility
	 * @param	info
	 * 		Information relating to this socket from the pool
	 */
	SocketStubImpl(AllocatorStubImpl.RequestImpl req, AllocatorStubImpl.SocketInfo info) {
		this.req = req;
		this.info = info;
		// info must be non-null here; name is fixed for the stub's lifetime and survives close.
		this.name = info.getName();

		// for custom sockets set info socket now
		socket = info.getSocket();
	}

	/**
	 * This returns the information for this socket.
	 *
	 * @return 	<code>SocketInfo</code>
	 * 		The SocketInfo for this socket; null once closed
	 */
	final AllocatorStubImpl.SocketInfo getInfo() { return info; }

	/**
	 * Get the AllocatorSocket to be integrated to the bridge, creating it
	 * on first use.
	 *
	 * @return	The AllocatorSocket.
	 *
	 * @throws	SocketException
	 * 		If the bridge fails to create the socket
	 */
	AllocatorSocket newCiscoSocket()
		throws SocketException {
		// Returning the socket happens in finally, outside the monitor, so allocator code never
		// runs while this stub is locked.
		AllocatorStubImpl.SocketInfo returninfo = null;
		try {
			synchronized (this) {
				if (!closed && ciscosocket == null) {
					// Integrate the AllocatorSocket to the delegate socket
					try {
						ciscosocket = SocketManagerImpl.bridge.newSocket(
							this);
					} catch (SocketException e) {
						// Return the socket
						returninfo = info;
						// Mark the stub unusable
						closed = true;
						socket = null;
						info = null;
						// The failure is passed with optID -1 and no exception to the allocator,
						// while the caller still receives it.
						throw e;
					}
				}
				return ciscosocket;
			}
		} finally {
			if (returninfo != null) {
				// Return the control socket
				req.getAllocatorStub().returnSocket(
					returninfo, this, -1, null);
			}
		}
	}

	/**
	 * Get the associated AllocatorSocket that was integrated to the bridge.
	 *
	 * @return	The <code>AllocatorSocket</code>;
	 *		null if none was obtained with {@link #newCiscoSocket()}
	 */
	final AllocatorSocket getCiscoSocket() {
		return ciscosocket;
	}

	/**
	 * Return the mnemonic string associated with this socket.
	 *
	 * @return mnemonic
	 * 	Mnemonic string.
	 */
	public final String getMnemonic() {

		return req.getMnemonic();
	}

	/**
	 * Return the name of this <code>SocketStub</code>.
	 */
	public final String getName() { return name; }

	/** Return the <code>Allocator</code> that allocated this
	 * <code>SocketStub</code>.
	 */
	public final Allocator getAllocator() {
		return req.getAllocatorStub().allocator;
	}

	/**
	 * Return the Socket of this stub; null once closed.
	 */
	public final Socket getSocket() { return socket; }

	/** Closes this stub and returns its socket information to the allocator
	 * stub. Calls after the first one have no effect.
	 */
	public void closed(int optID, SocketException e) {
		AllocatorStubImpl.SocketInfo returninfo = null;
		try {

			synchronized (this) {
				if (closed) {
					// Makes close idempotent, so the socket info is returned to the allocator at
					// most once.
					return;
				}

				// Return the socket
				returninfo = info;

				// Mark this object as closed
				closed = true;

				// Clear the references
				socket = null;
				ciscosocket = null;

				info = null;
			}
		} finally {
			// Return the control socket
			if (returninfo != null) {

				// Called after the lock is released to avoid holding this stub's monitor while the
				// allocator takes its own locks.
				req.getAllocatorStub().returnSocket(
					returninfo, this, optID, e);
			}
		}
	}

	/**
	 * Marks the socket information of this stub as dirty.
	 */
	public void setDirty() {
		synchronized (this) {

			// Make sure this has not been closed
			if (info != null) {

				// Checking info under the lock keeps a stub closed concurrently from marking info
				// that now belongs to the pool again.
				info.setState(4);
			}
		}
	}
}
