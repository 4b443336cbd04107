/*
 * Serves requests through a stub that the socket manager builds with the given queue. The
 * allocator itself only forwards getSocket.
 */
package com.cisco.socket;

import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * An allocator serving its requests in order over one socket.
 */
public class QueuedAllocator implements Allocator {

	private final QueuedAllocatorStub stub;

	public QueuedAllocator(String id, Log log, SocketAddress address, SocketFactory factory, Channel queue) {
		// As with the other allocators, this throws IllegalStateException when no socket manager
		// has been set.
		stub = SocketManager.getManager().defineStub(this, id, log, address, factory, queue);
	}

	public Socket getSocket(String mnemonic) throws InterruptedException, IOException, SocketException {
		return stub.getSocket(mnemonic);
	}
}
