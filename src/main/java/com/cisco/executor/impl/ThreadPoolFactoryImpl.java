/*
 * Supplies the daemon threads of one named executor pool and keeps each thread's link to the stub
 * currently running on it. createThread names each thread after the pool plus a running counter,
 * applies the pool priority and logs through the manager's log. Each thread handed back through
 * disposeThread or releaseThread first drops its stub link, which also wakes anyone joined on its
 * ThreadStubWrapper. ExecThreadImpl records the associated stub and lazily builds the
 * executor-level thread object that represents it.
 */
package com.cisco.executor.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.util.ThreadPoolFactory;

class ThreadPoolFactoryImpl extends ThreadPoolFactory implements Constants, LogLevels, Mnemonics {

	private final ExecutorManagerImpl mgr;
	private final String pname;
	private final int priority;
	/**
	 * Counter appended to thread names; each createThread call uses the current value and then
	 * increments it.
	 */
	private int threadNum = 0;

	ThreadPoolFactoryImpl(ExecutorManagerImpl mgr, String pname, int priority) {
		super();
		this.mgr = mgr;
		this.pname = pname;
		this.priority = priority;
	}

	/**
	 * The casts in disposeThread and releaseThread depend on pool threads being ExecThreadImpl,
	 * which this method supplies.
	 */
	protected ThreadImpl newThread(Integer id, Runnable command) {
		return new ExecThreadImpl(id, command);
	}

	protected final boolean isEnabled(int level) {
		return mgr.log.isEnabled(mgr.toDebugLevel(level));
	}

	/**
	 * The level is checked before the message is built, so a disabled level costs no string work;
	 * output reads like "pool: msg".
	 */
	protected void debug(int level, String msg) {
		DebugLevel dl = mgr.toDebugLevel(level);
		if (mgr.log.isEnabled(dl)) {
			mgr.log.debug(dl, new StringBuilder(pname).append(": ").append(msg).toString());
		}
	}

	protected void debug(int level, String msg, Throwable e) {
		DebugLevel dl = mgr.toDebugLevel(level);
		if (mgr.log.isEnabled(dl)) {
			mgr.log.debug(dl, new StringBuilder(pname).append(": ").append(msg).toString(), e);
		}
	}

	protected ThreadImpl createThread(Runnable command) {
		ThreadImpl t = super.createThread(command);
		// Example: for pool name "timer", the third thread created is named
		// "ExecutorManagerImpl.timer-2".
		t.setName(new StringBuilder("ExecutorManagerImpl.").append(pname).append('-').append(threadNum++).toString());
		t.setPriority(priority);
		// Daemon threads do not keep the JVM running on their own.
		t.setDaemon(true);
		if (mgr.log.isEnabled(DEBUG)) {
			mgr.log.debug("THREAD_CREATED", new Object[] { t.getName(), Integer.valueOf(t.getPriority()) });
		}
		return t;
	}

	/**
	 * Releasing the stub link first clears the thread's wrapper state before the base class
	 * disposes the thread. No log record is built after OutOfMemoryError or StackOverflowError.
	 */
	protected synchronized void disposeThread(ThreadImpl thread, Throwable error) {
		((ExecThreadImpl)thread).release(error);
		super.disposeThread(thread, error);
		if (mgr.log.isEnabled(DEBUG) && !(error instanceof OutOfMemoryError) && !(error instanceof StackOverflowError)) {
			mgr.log.debug("THREAD_DISPOSED", new Object[] { thread.getName(), Integer.valueOf(thread.getPriority()), error });
		}
	}

	/**
	 * Same release as disposeThread, done before the thread goes back to the pool, so the next
	 * command starts with no stale stub.
	 */
	protected synchronized void releaseThread(ThreadImpl thread, Runnable command, Throwable error) throws InterruptedException {
		((ExecThreadImpl)thread).release(error);
		super.releaseThread(thread, command, error);
	}

	/**
	 * Pool thread that remembers the stub running on it, the cached executor thread for that stub,
	 * and any ThreadStubWrapper created for it.
	 */
	class ExecThreadImpl extends ThreadImpl {
		private ExecutorStubImpl stub = null;
		private com.cisco.executor.Thread wthread = null;
		private ThreadStubWrapper wthreadStub = null;
		ExecThreadImpl(Integer id, Runnable command) {
			super(ThreadPoolFactoryImpl.this, id, command);
		}
		/**
		 * Drops the cached thread and the stub. If a wrapper was made, it is marked finished with
		 * the given error, which wakes its joiners and freezes its interrupted flag.
		 */
		synchronized void release(Throwable error) {
			wthread = null;
			if (wthreadStub != null) {
				wthreadStub.clearThread(error);
				wthreadStub = null;
			}
			stub = null;
		}
		/**
		 * release(null) runs first, so state left from a previous stub is cleared before the new
		 * stub is bound.
		 */
		synchronized void associate(ExecutorStubImpl stub) {
			release(null);
			this.stub = stub;
		}
		/**
		 * Unlocked read first, then a recheck under the lock, so only one caller builds the value.
		 * Returns null while no stub is associated.
		 */
		com.cisco.executor.Thread wrapThread() {
			com.cisco.executor.Thread wthread = this.wthread;
			if (wthread == null) {
				synchronized(this) {
					wthread = this.wthread;
					if (wthread == null && stub != null) {
						if (stub instanceof ThreadStubImpl) {
							this.wthread = ((ThreadStubImpl)stub).executor;
						} else if (stub instanceof ClockDaemonStubImpl) {
							this.wthread = ((ClockDaemonStubImpl)stub).getThread();
						} else if (stub instanceof QueuedExecutorStubImpl) {
							this.wthread = ((QueuedExecutorStubImpl)stub).getThread();
						} else {
							// For any other stub kind, a wrapper around the stub and this thread
							// is created and kept, so release can later clear it.
							this.wthread = mgr.bridge.createThread(wthreadStub = new ThreadStubWrapper(stub, this));
						}
						wthread = this.wthread;
					}
				}
			}
			return wthread;
		}
		public void interrupt() {
			super.interrupt();
			if (mgr.log.isEnabled(DEBUG)) {
				// The fresh Exception puts the caller's stack trace into the debug log.
				mgr.log.debug(DEBUG, new StringBuilder().append(getId()).append(":").append(getName()).append(" was interrupted...").toString(), new Exception("THREAD_INTERRUPT"));
			}
		}
	}
}
