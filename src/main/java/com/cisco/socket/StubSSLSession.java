/*
 * Delegates every SSLSession method to the wrapped session and also records whether invalidate was
 * called. The allocator side can then tell, through wasInvalidated, that the socket must not be
 * reused.
 */
package com.cisco.socket;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * The session of an allocated SSL socket: it remembers whether it was invalidated, so that the
 * allocator doesn't reuse its socket.
 */
public class StubSSLSession implements SSLSession {

	private final SSLSession session;

	/**
	 * Volatile, so a value set by invalidate on one thread is seen by wasInvalidated on any other.
	 */
	private volatile boolean invalidated = false;

	/**
	 * The wrapped session must not be null, because every delegating method dereferences it.
	 */
	public StubSSLSession(SSLSession session) {
		this.session = session;
	}

	/**
	 * @return true once invalidate() was called.
	 */
	public boolean wasInvalidated() {
		return invalidated;
	}

	public void invalidate() {
		// The flag is set before delegating, so it stays true even if the wrapped invalidate
		// throws.
		invalidated = true;
		session.invalidate();
	}

	public byte[] getId() {
		// Returns whatever the wrapped session returns; nothing is copied here.
		return session.getId();
	}

	public SSLSessionContext getSessionContext() {
		return session.getSessionContext();
	}

	public long getCreationTime() {
		return session.getCreationTime();
	}

	public long getLastAccessedTime() {
		return session.getLastAccessedTime();
	}

	public boolean isValid() {
		return session.isValid();
	}

	public void putValue(String name, Object value) {
		session.putValue(name, value);
	}

	public Object getValue(String name) {
		return session.getValue(name);
	}

	public void removeValue(String name) {
		session.removeValue(name);
	}

	public String[] getValueNames() {
		return session.getValueNames();
	}

	public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
		return session.getPeerCertificates();
	}

	public Certificate[] getLocalCertificates() {
		return session.getLocalCertificates();
	}

	public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
		return session.getPeerPrincipal();
	}

	public Principal getLocalPrincipal() {
		return session.getLocalPrincipal();
	}

	public String getCipherSuite() {
		return session.getCipherSuite();
	}

	public String getProtocol() {
		return session.getProtocol();
	}

	public String getPeerHost() {
		return session.getPeerHost();
	}

	public int getPeerPort() {
		return session.getPeerPort();
	}

	public int getPacketBufferSize() {
		return session.getPacketBufferSize();
	}

	public int getApplicationBufferSize() {
		return session.getApplicationBufferSize();
	}
}
