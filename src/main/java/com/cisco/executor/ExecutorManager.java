package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.log.Log;
import com.cisco.manager.Manager;

/**
 * The executor manager: the factory of the executor stubs. The executors of this package find
 * the manager set by its implementation through setManager.
 */
public abstract class ExecutorManager extends Manager {

	/**
	 * The manager in place.
	 */
	private static ExecutorManager manager = null;

	/**
	 * The bridge handed to the implementation.
	 */
	private static final ExecutorBridge BRIDGE = new ExecutorBridge() {
		public Thread createThread(ThreadStub stub) {
			// The thread is returned unstarted, with the default thread name.
			return new Thread(stub);
		}
	};

	/**
	 * Set the manager implementation.
	 *
	 * @param mgr the manager.
	 * @return the bridge to the package.
	 */
	protected static ExecutorBridge setManager(ExecutorManager mgr) {
		synchronized (ExecutorManager.class) {
			// Replaces any manager already set; the lock makes the new one visible to getManager
			// on other threads.
			manager = mgr;
		}
		// Only a subclass can call this, so only an implementation receives the bridge.
		return BRIDGE;
	}

	/**
	 * Return the manager implementation.
	 *
	 * @return the manager.
	 * @throws IllegalStateException if no manager is in place.
	 */
	static ExecutorManager getManager() {
		ExecutorManager mgr;
		synchronized (ExecutorManager.class) {
			mgr = manager;
		}
		// Checked on the local copy taken under the lock, so one read decides the result.
		if (mgr == null) {
			throw new IllegalStateException("executor manager not available");
		}
		return mgr;
	}

	/**
	 * Destroy the manager.
	 */
	protected void destroy() {
		synchronized (ExecutorManager.class) {
			// A manager that was already replaced leaves its successor in place.
			if (manager == this) {
				manager = null;
			}
		}
		super.destroy();
	}

	public abstract QueuedExecutorStub defineStub(QueuedExecutor executor, String id, Log log, Channel queue);

	public abstract PooledExecutorStub defineStub(PooledExecutor executor, String id, Log log, Channel channel, int max);

	public abstract ThreadedExecutorStub defineStub(ThreadedExecutor executor, String id, Log log, int max);

	public abstract DirectExecutorStub defineStub(DirectExecutor executor, String id, Log log);

	public abstract ClockDaemonStub defineStub(ClockDaemon executor, String id, Log log);

	public abstract ThreadStub defineStub(Thread executor, String mnemonic, String id, Log log, int max);

	public abstract LockedExecutorStub defineStub(LockedExecutor executor, String id, Log log, Sync mutex);

	public abstract SynchronizedVariableStub defineStub(SynchronizedVariable executor, String id, Log log, Object lock);

	public abstract Thread currentThread();
}
