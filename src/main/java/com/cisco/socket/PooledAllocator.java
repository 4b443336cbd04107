package com.cisco.socket;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * An allocator keeping a pool of open sockets; closing a socket gives it back to the pool.
 * When the pool is at its maximum a request waits, in the queue, for a socket to come back.
 */
public class PooledAllocator implements Allocator {

	/**
	 * Log parameter naming the blocked allocation handler.
	 */
	public static final LogParameter HANDLER = new LogParameter(
		"allocator.handler", "Blocked allocation handler", "String", "Class of the blocked allocation handler");

	/**
	 * Decides what becomes of a request the pool can't serve at once: true makes the request
	 * wait for a socket.
	 */
	public interface BlockedAllocationHandler {
		/**
		 * The default handler puts the request on the allocator's queue before it returns true. A
		 * handler that waits may be interrupted.
		 */
		boolean blockedAction(Allocator.Request request) throws InterruptedException;
	}

	/**
	 * The definition an algorithm catalog may give under "&lt;mnemonic&gt;_BLOCKED" to log the
	 * blocked requests.
	 */
	public static class BlockedAllocationHandlerLogDefinition extends LogDefinition {
		public BlockedAllocationHandlerLogDefinition(String key, Level level, String title, String action, String description) {
			super(key, level, title, action, description,
				new LogParameter[] { ALLOCATOR_ID, TIME, HANDLER });
		}
	}

	private final PooledAllocatorStub stub;

	/**
	 * The channel shared with the stub: the default handler puts blocked requests here for the
	 * stub to serve.
	 */
	private final Channel queue;

	public PooledAllocator(String id, Log log, SocketAddress address, SocketFactory factory, int max) {
		// A LinkedQueue is unbounded, so the default handler's put never waits for room.
		this(id, log, address, factory, new LinkedQueue(), max);
	}

	public PooledAllocator(String id, Log log, SocketAddress address, SocketFactory factory, Channel queue, int max) {
		this.queue = queue;
		// Needs a registered socket manager, else IllegalStateException. max becomes the maximum
		// pool size.
		stub = SocketManager.getManager().defineStub(this, id, log, address, factory, queue, max);
		// Every pool starts with the waiting handler; setBlockedAllocationHandler replaces it.
		waitWhenBlocked();
	}

	public Socket getSocket(String mnemonic) throws InterruptedException, IOException, SocketException {
		return stub.getSocket(mnemonic);
	}

	public Socket getSocket(String mnemonic, long timeout) throws InterruptedException, IOException, SocketException {
		return stub.getSocket(mnemonic, timeout);
	}

	public int getMaximumPoolSize() {
		return stub.getMaximumPoolSize();
	}

	public void setMaximumPoolSize(int max) {
		stub.setMaximumPoolSize(max);
	}

	public int getMinimumPoolSize() {
		return stub.getMinimumPoolSize();
	}

	public void setMinimumPoolSize(int min) {
		stub.setMinimumPoolSize(min);
	}

	public int getPoolSize() {
		return stub.getPoolSize();
	}

	public int createSockets(int n) throws IOException {
		return stub.createSockets(n);
	}

	public void closeAll() {
		stub.closeAll();
	}

	public long getKeepAliveTime() {
		return stub.getKeepAliveTime();
	}

	public void setKeepAliveTime(long keepAliveTime) {
		stub.setKeepAliveTime(keepAliveTime);
	}

	public void setBlockedAllocationHandler(BlockedAllocationHandler h) {
		stub.setBlockedAllocationHandler(h);
	}

	/**
	 * A blocked request waits in the queue for a socket to come back (the default).
	 */
	public void waitWhenBlocked() {
		stub.setBlockedAllocationHandler(new BlockedAllocationHandler() {
			public boolean blockedAction(Allocator.Request request) throws InterruptedException {
				// A caller-supplied bounded channel may block here; an interrupt then propagates
				// out of blockedAction.
				queue.put(request);
				return true;
			}
		});
	}

	public void shutdownNow() {
		stub.shutdownNow();
	}

	public void shutdownAfterAllocatingQueuedRequests() {
		stub.shutdownAfterAllocatingQueuedRequests();
	}

	public boolean isClosedAfterShutdown() {
		return stub.isClosedAfterShutdown();
	}
}
