package com.cisco.socket.impl;

import com.cisco.socket.AllocatorSocket;
import com.cisco.socket.SSLSocketStub;
import com.cisco.socket.StubSSLSession;
import com.cisco.util.SerializableIterator;

import java.io.IOException;
import java.net.SocketException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

/**
 * This class is a wrapper for each proxied SSLSocket.
 * <p>
 * All SSLSocket operations are delegated to the underlying SSLSocket until
 * this stub is closed, after which they are silently ignored.
 */
class SSLSocketStubImpl extends SocketStubImpl
  implements SSLSocketStub, HandshakeCompletedListener {

	private SSLSocket sslsocket;

	private StubSSLSession session = null;

	private Map handshakeListeners = null;

	/** Private constructor */
	private SSLSocketStubImpl() { }

	/**
	 * Create a custom object of this class.
	 *
	 * @param	req
	 * 		Socket request object builtin facility
	 * @param	info
	 * 		Information relating to this socket from the pool
	 */
	SSLSocketStubImpl(AllocatorStubImpl.RequestImpl req, AllocatorStubImpl.SocketInfo info) {
		super(req, info);
		// The pool must hand an SSLSocket to this stub; any other socket type fails here with
		// ClassCastException.
		sslsocket = (SSLSocket)info.getSocket();
	}

	/**
	 * Get the AllocatorSocket for this SSLSocketStub, creating it through
	 * the bridge on first use.
	 *
	 * @return	The AllocatorSocket for this SSLSocketStub.
	 *
	 * @throws	SocketException
	 * 		If the bridge fails to create the socket
	 */
	synchronized AllocatorSocket newCiscoSocket()
		throws SocketException {
		// Set only when the bridge fails, so the socket goes back to the allocator after the lock
		// is released, outside the monitor.
		AllocatorStubImpl.SocketInfo returninfo = null;
		try {
			synchronized (this) {
				if (!closed && ciscosocket == null) {
					// Integrate the CiscoSocket to the delegate socket
					try {
						// The cast selects the bridge overload for SSL sockets rather than the
						// plain one used by the superclass.
						ciscosocket = SocketManagerImpl.bridge.newSocket(
							(SSLSocketStub)this);
					} catch (SocketException e) {
						// Return the socket
						returninfo = info;
						// Mark the stub unusable
						closed = true;
						socket = null;
						info = null;
						// Clearing this makes every later SSL delegate call a silent no-op, the
						// same as after close.
						sslsocket = null;
						throw e;
					}
				}
				// Null once the stub is closed and no bridge socket was ever made; otherwise the
				// same instance on every call.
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
	 * Get the SSLSession wrapper set for this socket.
	 *
	 * @return 	StubSSLSession
	 */
	public StubSSLSession getSession() {

		// Not synchronized, so a caller may see a value set by another thread late; once closed,
		// later sets are ignored but the last value stays.
		return session;
	}

	public synchronized void setSession(StubSSLSession session) {
		if (!closed) {

			this.session = session;
		}
	}

	// Implementation of javax.net.ssl.SSLSocket interface
	/**
	 * Sets the cipher suites enabled on the underlying SSLSocket.
	 *
	 * @param  suites   The cipher suites to enable.
	 */
	public final void setEnabledCipherSuites(String [] suites) {
		// Read once into a local so a concurrent close cannot null the field between the check and
		// the call.
		SSLSocket s = sslsocket;
		if (s != null) {

			s.setEnabledCipherSuites(suites);
		}
	}

	/**
	 * Sets the protocols enabled on the underlying SSLSocket.
	 *
	 * @param protocols Protocols to enable.
	 */
	public final void setEnabledProtocols(String [] protocols) {
		SSLSocket s = sslsocket;
		if (s != null) {

			s.setEnabledProtocols(protocols);
		}
	}

	/**
	 * Adds a listener to the handshake completed event.
	 * <p>
	 * The first listener registers this stub with the underlying SSLSocket.
	 * A given listener is added only once. The order in which
	 * listeners are invoked is not specified.
	 *
	 * @param l The handshake listener object to be added
	 */
	public synchronized void addHandshakeCompletedListener(
		HandshakeCompletedListener l) {
		final SSLSocket s = sslsocket;
		if (s != null) {
			// The stub registers itself with the real socket only once, for the first listener,
			// and fans events out to its own map.
			if (handshakeListeners == null) {

				handshakeListeners = new HashMap(4);
				AccessController.doPrivileged(new PrivilegedAction() {

					public Object run() {
						// Registered in a privileged block so the caller's permissions do not
						// limit the registration on the underlying socket.
						s.addHandshakeCompletedListener(SSLSocketStubImpl.this);
						return null;
					}
				});
			}
			// Keyed by listener, so adding the same listener twice keeps one entry and replaces
			// its saved context with the newest caller's.
			handshakeListeners.put(l, AccessController.getContext());
		}
	}

	/**
	 * Removes a previously registered handshake completion listener.
	 *
	 * @param l The listener to be removed.
	 *
	 * @throws IllegalArgumentException if the listener was not registered
	 */
	public synchronized void removeHandshakeCompletedListener(
		HandshakeCompletedListener l) {

		// Also throws when no listener was ever added, or after the last one was removed.
		if (handshakeListeners == null
			|| handshakeListeners.remove(l) == null)  {
			throw new IllegalArgumentException(
					"listener not registered");
		}

		// When the last listener goes, the stub unregisters itself from the real socket, so the
		// next add registers it again.
		if (handshakeListeners.isEmpty()) {
			handshakeListeners = null;
			final SSLSocket s = sslsocket;
			if (s != null) {

				AccessController.doPrivileged(new PrivilegedAction() {

					public Object run() {
						s.removeHandshakeCompletedListener(
							SSLSocketStubImpl.this);
						return null;
					}
				});
			}
		}
    }

    /**
     * Starts an SSL handshake on the underlying SSLSocket.
     *
     * @exception IOException on a network level error
     */
    public final void startHandshake() throws IOException {

    	final SSLSocket s = sslsocket;
		if (s != null) {

			s.startHandshake();
		}
    }

    /**
     * Configures the socket to use client (or server) mode
     * in its first handshake.
     *
     * @param mode true requires the socket
     *	to act as a SSL client.
     */
    public final void setUseClientMode(boolean mode) {

    	final SSLSocket s = sslsocket;
		if (s != null) {

			s.setUseClientMode(mode);
		}
    }

    /**
     * Configures the socket to require client authentication.
     *
     * @param need set true to require client authentication.
     */
    public final void setNeedClientAuth(boolean need) {

   		final SSLSocket s = sslsocket;
		if (s != null) {

			s.setNeedClientAuth(need);
		}
    }

    /**
     * Configures the socket to request client authentication.
     *
     * @param want set true to request client authentication.
     */
    public final void setWantClientAuth(boolean want) {

    	final SSLSocket s = sslsocket;
		if (s != null) {

			s.setWantClientAuth(want);
		}
    }

	/**
	 * Controls whether new connections may cause creation of new SSL
	 * sessions.
	 *
	 * @param flag true indicates that sessions may be created; false
	 *		indicates that an existing session must be resumed
	 */
    public final void setEnableSessionCreation(boolean flag) {

    	final SSLSocket s = sslsocket;
		if (s != null) {

			s.setEnableSessionCreation(flag);
		}
    }


	/**
	 * Drops the SSLSocket reference and closes the stub.
	 */
	public void closed(int optID, SocketException e) {
		// Cleared before the superclass close so SSL delegate calls stop even when the stub was
		// already closed.
		sslsocket = null;
		super.closed(optID, e);
	}


	/** HandShakeCompletedListener implementation */

	public void handshakeCompleted(HandshakeCompletedEvent event) {

		Iterator i;

		synchronized (this) {

			if (handshakeListeners == null) {
				return;
			}

			// just copy over the entire Set
			i = new SerializableIterator(
				handshakeListeners.entrySet().iterator());
		}
		// Listeners get an event whose source is the bridge socket and whose session is mapped by
		// the bridge, not the raw SSLSocket and session.
		final HandshakeCompletedEvent sevent =
			   new HandshakeCompletedEvent((SSLSocket)ciscosocket,
				  SocketManagerImpl.bridge
					 .getSession(event.getSession()));

		while (i.hasNext()) {
			// Get the listener
			Map.Entry e = (Map.Entry)i.next();
			final HandshakeCompletedListener l =
				(HandshakeCompletedListener)e.getKey();
			AccessControlContext acc =
				(AccessControlContext)e.getValue();
			// notify in the context the listener was registered under
			AccessController.doPrivileged(new PrivilegedAction() {

				public Object run() {
					l.handshakeCompleted(sevent);
					return null;
				}
			}, acc);
		}
    }
}
