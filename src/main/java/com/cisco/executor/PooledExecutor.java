/*
 * Submits commands to a thread pool owned by a manager-defined stub, which also handles pool
 * sizes, keep-alive, draining and shutdown; every such call is passed through. The channel given
 * at construction goes to the stub and is kept here too, so the two built-in blocked-execution
 * handlers can act on a command the pool refused: one waits to put it on that same channel, the
 * other runs it in the submitting thread.
 */
package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.SynchronousChannel;

import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.List;

/**
 * An executor running its commands on a pool of threads.
 */
public class PooledExecutor implements Executor {

	/**
	 * Log parameter naming the blocked execution handler.
	 */
	public static final LogParameter HANDLER = new LogParameter(
		"executor.handler", "Blocked execution handler", "String", "Class of the blocked execution handler");

	/**
	 * Decides what becomes of a command the pool can't take.
	 */
	public interface BlockedExecutionHandler {
		/**
		 * Both handlers defined here return true after dealing with the command themselves.
		 */
		boolean blockedAction(Runnable command) throws InterruptedException;
	}

	/**
	 * The definition an algorithm catalog may give under "&lt;mnemonic&gt;_BLOCKED" to log the
	 * blocked commands.
	 */
	public static class BlockedExecutionHandlerLogDefinition extends LogDefinition {
		public BlockedExecutionHandlerLogDefinition(String key, Level level, String title, String action, String description) {
			super(key, level, title, action, description,
				new LogParameter[] { EXECUTOR_ID, TIME, HANDLER });
		}
	}

	private final PooledExecutorStub stub;

	private final Channel channel;

	public PooledExecutor(String id, Log log) {
		// A SynchronousChannel buffers nothing, so a put only completes when another thread takes
		// the command; the maximum passed on is Integer.MAX_VALUE.
		this(id, log, new SynchronousChannel(), Integer.MAX_VALUE);
	}

	public PooledExecutor(String id, Log log, int max) {
		this(id, log, new SynchronousChannel(), max);
	}

	public PooledExecutor(String id, String subfacility, int max) {
		// Log.getLog throws IllegalStateException when no log manager is in place, as EventQueue's
		// logger expects, so this form needs one as well as an executor manager.
		this(id, Log.getLog(subfacility), new SynchronousChannel(), max);
	}

	public PooledExecutor(String id, Log log, Channel channel) {
		this(id, log, channel, Integer.MAX_VALUE);
	}

	public PooledExecutor(String id, Log log, Channel channel, int max) {
		// The channel is kept so waitWhenBlocked can later put to the same channel the stub was
		// given.
		this.channel = channel;
		stub = ExecutorManager.getManager().defineStub(this, id, log, channel, max);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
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

	public int createThreads(int num) {
		return stub.createThreads(num);
	}

	public void interruptAll() {
		stub.interruptAll();
	}

	public List drain() {
		return stub.drain();
	}

	public long getKeepAliveTime() {
		return stub.getKeepAliveTime();
	}

	public void setKeepAliveTime(long msecs) {
		stub.setKeepAliveTime(msecs);
	}

	public void setBlockedExecutionHandler(BlockedExecutionHandler h) {
		stub.setBlockedExecutionHandler(h);
	}

	/**
	 * A blocked command waits until the queue takes it.
	 */
	public void waitWhenBlocked() {
		stub.setBlockedExecutionHandler(new BlockedExecutionHandler() {
			public boolean blockedAction(Runnable command) throws InterruptedException {
				// Blocks the submitter until the channel accepts the command; on the default
				// SynchronousChannel that means until a consumer takes it, and an interrupt while
				// waiting surfaces as InterruptedException.
				channel.put(command);
				return true;
			}
		});
	}

	/**
	 * A blocked command runs in the caller's thread.
	 */
	public void runWhenBlocked() {
		stub.setBlockedExecutionHandler(new BlockedExecutionHandler() {
			public boolean blockedAction(Runnable command) {
				// The submitter runs the command itself, so submission slows to the pace of the
				// work, and whatever the command throws reaches the caller of blockedAction.
				command.run();
				return true;
			}
		});
	}

	public void shutdownNow() {
		stub.shutdownNow();
	}

	public void shutdownAfterProcessingCurrentlyQueuedTasks() {
		stub.shutdownAfterProcessingCurrentlyQueuedTasks();
	}

	public boolean isTerminatedAfterShutdown() {
		return stub.isTerminatedAfterShutdown();
	}

	public boolean awaitTerminationAfterShutdown(long timeout) throws InterruptedException {
		return stub.awaitTerminationAfterShutdown(timeout);
	}

	public void awaitTerminationAfterShutdown() throws InterruptedException {
		stub.awaitTerminationAfterShutdown();
	}
}
