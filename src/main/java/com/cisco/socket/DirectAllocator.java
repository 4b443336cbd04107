/*
 * Opens a socket for each request by passing every getSocket call to a stub that the current
 * socket manager builds once, at construction.
 */
package com.cisco.socket;

import com.cisco.log.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * An allocator opening a new socket for each request; closing the socket closes it.
 */
public class DirectAllocator implements Allocator {

	private final DirectAllocatorStub stub;

	public DirectAllocator(String id, Log log, SocketAddress address, SocketFactory factory) {
		// Throws IllegalStateException when no socket manager has been set, so a manager must be
		// registered before any allocator is built.
		stub = SocketManager.getManager().defineStub(this, id, log, address, factory);
	}

	public Socket getSocket(String mnemonic) throws InterruptedException, IOException, SocketException {
		return stub.getSocket(mnemonic);
	}

	public Socket getSocket(String mnemonic, long timeout) throws InterruptedException, IOException, SocketException {
		return stub.getSocket(mnemonic, timeout);
	}
}
