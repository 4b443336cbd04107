/*
 * Stands in for an SSLSocket whose real socket is held by the stub. Stream and option calls use
 * socket(), which fails once this wrapper is closed or the stub has no socket. Address, port and
 * SSL getters use peek() and fall back to null, 0, -1, an empty array or false. SSL setters and
 * the handshake go to the stub rather than to the current socket. close() only marks the wrapper
 * closed and reports to the stub, while interrupt() marks the socket dirty and closes the real
 * one.
 */
package com.cisco.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * The SSL socket an allocator hands out: it works on the allocator's SSL socket, and its
 * close() gives that socket back to the allocator instead of closing it.
 */
class StubSSLSocket extends SSLSocket implements AllocatorSocket {

	final SSLSocketStub stub;

	/**
	 * Set once by close(); after that, socket() and isConnected() treat the socket as gone even
	 * while the stub still holds it.
	 */
	private boolean closed = false;

	StubSSLSocket(SSLSocketStub stub) {
		this.stub = stub;
	}

	SSLSocket socket() throws java.net.SocketException {
		// A closed wrapper and a stub without a socket raise the same error, so the real socket
		// can't be used through this wrapper after it was given back.
		Socket s = closed ? null : stub.getSocket();
		if (s == null) {
			throw new java.net.SocketException("Socket is closed");
		}
		// The stub's socket must be an SSLSocket, or this cast throws ClassCastException.
		return (SSLSocket) s;
	}

	/**
	 * Unlike socket(), this ignores the closed flag and may return null, so each caller supplies
	 * its own fallback value.
	 */
	private SSLSocket peek() {
		return (SSLSocket) stub.getSocket();
	}

	public InputStream getInputStream() throws IOException {
		return socket().getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket().getOutputStream();
	}

	public InetAddress getInetAddress() {
		SSLSocket s = peek();
		return s == null ? null : s.getInetAddress();
	}

	public int getPort() {
		SSLSocket s = peek();
		return s == null ? 0 : s.getPort();
	}

	public int getLocalPort() {
		SSLSocket s = peek();
		return s == null ? -1 : s.getLocalPort();
	}

	public void setSoTimeout(int timeout) throws java.net.SocketException {
		socket().setSoTimeout(timeout);
	}

	public int getSoTimeout() throws java.net.SocketException {
		return socket().getSoTimeout();
	}

	public void setTcpNoDelay(boolean on) throws java.net.SocketException {
		socket().setTcpNoDelay(on);
	}

	public boolean getTcpNoDelay() throws java.net.SocketException {
		return socket().getTcpNoDelay();
	}

	public InetAddress getLocalAddress() {
		SSLSocket s = peek();
		return s == null ? null : s.getLocalAddress();
	}

	public boolean isConnected() {
		return !closed && stub.getSocket() != null;
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	public synchronized void close() {
		if (!closed) {
			closed = true;
			// The values -1 and null report a plain close. The guard above makes any repeated
			// close do nothing, so the stub hears of each wrapper's close once.
			stub.closed(-1, null);
		}
	}

	/**
	 * The session, wrapped so that its invalidation keeps the socket out of the pool.
	 */
	public SSLSession getSession() {
		// Locking the stub makes the check and the store one step, so two threads asking at once
		// share one wrapper instead of each storing its own.
		synchronized (stub) {
			StubSSLSession session = stub.getSession();
			SSLSocket s = peek();
			// With no stored session and no real socket, the method returns null.
			if (session == null && s != null) {
				session = new StubSSLSession(s.getSession());
				stub.setSession(session);
			}
			return session;
		}
	}

	public String[] getSupportedCipherSuites() {
		SSLSocket s = peek();
		return s == null ? new String[0] : s.getSupportedCipherSuites();
	}

	public String[] getEnabledCipherSuites() {
		SSLSocket s = peek();
		return s == null ? new String[0] : s.getEnabledCipherSuites();
	}

	/**
	 * Unlike the getters, which read the current socket, the setters go to the stub.
	 */
	public void setEnabledCipherSuites(String[] suites) {
		stub.setEnabledCipherSuites(suites);
	}

	public String[] getSupportedProtocols() {
		SSLSocket s = peek();
		return s == null ? new String[0] : s.getSupportedProtocols();
	}

	public String[] getEnabledProtocols() {
		SSLSocket s = peek();
		return s == null ? new String[0] : s.getEnabledProtocols();
	}

	public void setEnabledProtocols(String[] protocols) {
		stub.setEnabledProtocols(protocols);
	}

	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		stub.addHandshakeCompletedListener(listener);
	}

	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
		stub.removeHandshakeCompletedListener(listener);
	}

	public void startHandshake() throws IOException {
		stub.startHandshake();
	}

	public void setUseClientMode(boolean mode) {
		stub.setUseClientMode(mode);
	}

	public boolean getUseClientMode() {
		SSLSocket s = peek();
		return s != null && s.getUseClientMode();
	}

	public void setNeedClientAuth(boolean need) {
		stub.setNeedClientAuth(need);
	}

	public boolean getNeedClientAuth() {
		SSLSocket s = peek();
		return s != null && s.getNeedClientAuth();
	}

	public void setWantClientAuth(boolean want) {
		stub.setWantClientAuth(want);
	}

	public boolean getWantClientAuth() {
		SSLSocket s = peek();
		return s != null && s.getWantClientAuth();
	}

	public void setEnableSessionCreation(boolean flag) {
		stub.setEnableSessionCreation(flag);
	}

	public boolean getEnableSessionCreation() {
		SSLSocket s = peek();
		return s != null && s.getEnableSessionCreation();
	}

	public void interrupt() {
		// Dirty is set before the close below, so the socket is already marked not to be reused
		// when the blocked thread wakes.
		stub.setDirty();
		try {
			Socket s = stub.getSocket();
			if (s != null) {
				s.close();
			}
		} catch (IOException ignore) {
			// the socket is thrown away anyway
		}
	}

	public String toString() {
		// Uses only the stub's name, so it also works after close.
		return "AllocatorSocket[" + stub.getName() + "]";
	}
}
