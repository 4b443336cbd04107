/*
 * Wraps the stub's current plain socket. Stream and option calls go through socket(), which fails
 * once this wrapper is closed. Address and port getters read the stub's socket directly and return
 * null, 0 or -1 when there is none. close() hands the socket back through the stub, and
 * interrupt() marks it dirty and closes the real socket.
 */
package com.cisco.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * The socket an allocator hands out: it works on the allocator's socket, and its close() gives
 * that socket back to the allocator instead of closing it.
 */
class StubSocket extends Socket implements AllocatorSocket {

	final SocketStub stub;

	private boolean closed = false;

	StubSocket(SocketStub stub) {
		this.stub = stub;
	}

	/**
	 * @return the allocator's socket.
	 * @throws java.net.SocketException once closed.
	 */
	Socket socket() throws java.net.SocketException {
		// A closed wrapper doesn't ask the stub at all, so a socket later handed to another user
		// can't be reached through this wrapper.
		Socket s = closed ? null : stub.getSocket();
		if (s == null) {
			throw new java.net.SocketException("Socket is closed");
		}
		return s;
	}

	public InputStream getInputStream() throws IOException {
		return socket().getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket().getOutputStream();
	}

	public InetAddress getInetAddress() {
		// Ignores the closed flag, so after close this still reports on the stub's socket if it
		// has one.
		Socket s = stub.getSocket();
		return s == null ? null : s.getInetAddress();
	}

	public int getPort() {
		Socket s = stub.getSocket();
		return s == null ? 0 : s.getPort();
	}

	public InetAddress getLocalAddress() {
		Socket s = stub.getSocket();
		return s == null ? null : s.getLocalAddress();
	}

	public int getLocalPort() {
		Socket s = stub.getSocket();
		return s == null ? -1 : s.getLocalPort();
	}

	public SocketAddress getRemoteSocketAddress() {
		Socket s = stub.getSocket();
		return s == null ? null : s.getRemoteSocketAddress();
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

	public boolean isConnected() {
		return !closed && stub.getSocket() != null;
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	/**
	 * Give the socket back to its allocator.
	 */
	public synchronized void close() {
		if (!closed) {
			closed = true;
			// The values -1 and null report a plain close. The flag ensures the stub is told only
			// once, however often close() is called.
			stub.closed(-1, null);
		}
	}

	public void interrupt() {
		// Dirty is set before the close, so the socket is already marked not to be reused when the
		// blocked thread wakes.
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
		return "AllocatorSocket[" + stub.getName() + "]";
	}
}
