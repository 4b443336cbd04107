/*
 * Runs one executor target as if it were its own Thread, but on a thread borrowed from the
 * manager's factory at the stub's priority. start borrows and renames the thread and starts it
 * with a RequestImpl. RequestImpl.run runs the target, retrying failures up to maxRetries times.
 * On the last pass it calls clearThread, which restores the thread's name, records its interrupted
 * state, drops the reference and wakes join waiters. isAlive is true from start until that
 * clearThread call; the mutable fields are guarded by this object's monitor.
 */
package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.executor.ThreadStub;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;

class ThreadStubImpl extends ExecutorStubImpl implements ThreadStub {

	private final ThreadFactory factory;
	private final String mnemonic;
	private final Runnable target;
	/**
	 * Also the run target. ExecThreadImpl.wrapThread returns this object for any thread associated
	 * with this stub.
	 */
	final com.cisco.executor.Thread executor;
	/**
	 * Read at each pass of RequestImpl.run; a value of N allows up to N+1 passes.
	 */
	private int maxRetries;

	private int threadNum = 0;
	/**
	 * Name the borrowed thread had before renaming, restored by clearThread.
	 */
	private String oname = null;
	private String tname = null;
	private boolean wasInterrupted = false;
	/**
	 * Non-null only between newThread and clearThread; isAlive and start depend on this.
	 */
	private Thread thread = null;

	/**
	 * Always throws, so a stub cannot exist without its manager and executor.
	 */
	protected ThreadStubImpl() {
		super(); throw new IllegalStateException("invalid constructor");
	}

	public ThreadStubImpl(ExecutorManagerImpl mgr, com.cisco.executor.Thread executor, String mnemonic, String id, Log log, int max) {
		super(mgr, executor.getClass(), id, log);
		this.executor = executor;
		// Uses the priority field inherited from ExecutorStubImpl to pick the factory.
		this.factory = mgr.getThreadFactory(priority);
		this.mnemonic = mnemonic;
		this.target = executor;
		this.maxRetries = max;
		// Until the first start, the reported name is the bare prefix.
		this.tname = this.prefix;
	}

	/**
	 * Renames the borrowed thread to prefix plus counter; with prefix "p", the third start names
	 * it "p2". Association makes wrapThread return executor. The priority is forced back to this
	 * stub's priority only if the factory's thread differs.
	 */
	private synchronized void newThread(ThreadStubImpl.RequestImpl request) {
		thread = factory.newThread(request);
		tname = new StringBuilder(prefix).append(threadNum++).toString();
		int tpriority = thread.getPriority();
		if (thread instanceof ThreadPoolFactoryImpl.ExecThreadImpl) {
			((ThreadPoolFactoryImpl.ExecThreadImpl)thread).associate(this);
		}
		oname = thread.getName();
		thread.setName(tname);
		if (mgr.log.isEnabled(DEBUG)) {
			mgr.log.debug("THREAD_ALLOCATED", new Object[] { log.getFacility(), log.getSubFacility(), id, tname, Integer.valueOf(tpriority), oname });
		}
		if (log.isEnabled(defLevel)) {
			debug(new Object[] { "THREAD_ALLOCATED", id, null, type, tname, Integer.valueOf(tpriority), oname });
		}
		if (tpriority != priority) {
			thread.setPriority(priority);
			if (mgr.log.isEnabled(XDEBUG)) {
				mgr.log.debug(XDEBUG, "THREAD_PRIORITY_CHANGED", new Object[] { log.getFacility(), log.getSubFacility(), id, tname, Integer.valueOf(thread.getPriority()), Integer.valueOf(tpriority) });
			}
			if (log.isEnabled(defLevel)) {
				debug(new Object[] { "THREAD_PRIORITY_CHANGED", id, null, type, tname, Integer.valueOf(thread.getPriority()), null, Integer.valueOf(tpriority) });
			}
		}
	}

	/**
	 * notifyAll wakes join waiters, but they see isAlive false only after this synchronized method
	 * ends with thread set to null. After OutOfMemoryError or StackOverflowError the name is not
	 * restored and wasInterrupted keeps its prior value.
	 */
	private synchronized void clearThread(Throwable error) {
		notifyAll();
		if (thread instanceof ThreadPoolFactoryImpl.ExecThreadImpl) {
			((ThreadPoolFactoryImpl.ExecThreadImpl)thread).release(error);
		}
		if (!(error instanceof OutOfMemoryError) && !(error instanceof StackOverflowError)) {
			String name = thread.getName();
			thread.setName(oname);
			wasInterrupted = thread.isInterrupted();
			if (mgr.log.isEnabled(DEBUG)) {
				mgr.log.debug("THREAD_RELEASED", new Object[] { log.getFacility(), log.getSubFacility(), id, oname, Integer.valueOf(thread.getPriority()), name });
			}
			if (log.isEnabled(defLevel)) {
				debug(new Object[] { "THREAD_RELEASED", id, null, type, oname, Integer.valueOf(thread.getPriority()), name });
			}
		}
		this.thread = null;
		this.oname = null;
	}

	public final int getMaximumRetries() {
		return maxRetries;
	}

	public final void setMaximumRetries(int max) {
		maxRetries = max;
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
	// this shouldn't be called
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
	// this shouldn't be called either
		return false;
	}

	/**
	 * Throws while a thread is held, so a stub can be started again only after the previous run
	 * has called clearThread.
	 */
	public synchronized void start() {
		if (thread != null) {
			throw new IllegalThreadStateException("thread is running");
		}
		long start = System.currentTimeMillis();
		if (mgr.log.isEnabled(XDEBUG3)) {
			mgr.log.debug("EXECUTE_CMD", new Object[] { log.getFacility(), log.getSubFacility(), id, mnemonic });
		}
		if (log.isEnabled(defLevel)) {
			debug(new Object[] { "EXECUTE_CMD", id, mnemonic });
		}
		ThreadStubImpl.RequestImpl request = new ThreadStubImpl.RequestImpl(mnemonic, target, start);
		Throwable error = null;
		try {
			newThread(request);
			thread.start();
		} catch (RuntimeException e) {
			error = e;
			throw e;
		} catch (Error e) {
			error = e;
			throw e;
		} finally {
			// A failure in newThread or Thread.start is logged with elapsed milliseconds, then
			// rethrown by the catch.
			if (error != null && !(error instanceof OutOfMemoryError) && !(error instanceof StackOverflowError)) {
				Long time = System.currentTimeMillis() - start;
				mgr.log.log("EXECUTE_FAILED", new Object[] { log.getFacility(), log.getSubFacility(), id, mnemonic, time, error });
				if (log.isEnabled(defLevel)) {
					debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null, null, null, null, null, time, error });
				}
			}
		}
	}

	public synchronized void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * After release, reports the interrupted state captured by clearThread.
	 */
	public synchronized boolean isInterrupted() {
		if (thread != null) {
			return thread.isInterrupted();
		}
		return wasInterrupted;
	}

	public synchronized boolean isAlive() {
		return thread != null;
	}

	public int getPriority() {
		return priority;
	}

	public String getName() {
		return tname;
	}

	/**
	 * millis 0 waits indefinitely. Otherwise the remaining time is recomputed after each wakeup;
	 * join(100) woken at 40 ms waits up to 60 more.
	 */
	public synchronized void join(long millis) throws InterruptedException {
		if (millis != 0) {
			long end = System.currentTimeMillis() + millis;
			while (isAlive()) {
				long timeout = end - System.currentTimeMillis();
				if (timeout <= 0) {
					return;
				}
				wait(timeout);
			}
		} else {
			while (isAlive()) {
				wait();
			}
		}
	}

	public final Thread getThread() {
		return thread;
	}

	class RequestImpl extends ExecutorStubImpl.RequestImpl {
		public RequestImpl(String mnemonic, Runnable command, long start) {
			super(mnemonic, command, start);
		}

		public void run() {
			Throwable error = null;
			// i counts the retries left. With maxRetries 2, passes run with i at 2, 1 and 0; a
			// RuntimeException or ordinary Error at 2 or 1 is retried, and at 0 it is rethrown.
			// Out-of-memory, stack overflow, DeadlockError and ThreadDeath set i to 0 and rethrow
			// at once.
			for (int i = maxRetries;i >= 0;i--) {
				try {
					super.run();
					// Setting i to 0 makes finally release the thread and lets the loop decrement
					// end the loop.
					i = 0;
				} catch (RuntimeException e) {
					// error keeps the last failure, so a pass that succeeds after a retry still
					// passes that earlier error to clearThread.
					error = e;
					if (i == 0) {
						throw e;
					}
					continue;
				} catch (OutOfMemoryError e) {
					error = e;
					i = 0;
					throw e;
				} catch (StackOverflowError e) {
					error = e;
					i = 0;
					throw e;
				} catch (DeadlockError e) {
					error = e;
					i = 0;
					throw e;
				} catch (ThreadDeath t) {
					error = t;
					i = 0;
					throw t;
				} catch (Error e) {
					error = e;
					if (i == 0) {
						throw e;
					}
					continue;
				} finally {
					// The thread is released on the last pass, after success or after an error that
					// is not retried; a retry pass just logs and keeps the thread. After out-of-memory
					// or stack overflow clearThread only clears the references.
					if (i == 0) {
						clearThread(error);
					} else {
						Long time = System.currentTimeMillis() - start;
						Thread thread = Thread.currentThread();
						// Retry label is the current thread name plus mnemonic, e.g. "p0-cmd".
						String n = new StringBuilder(thread.getName()).append('-').append(mnemonic).toString();
						if (mgr.log.isEnabled(XDEBUG2)) {
							mgr.log.debug(XDEBUG2, "CMD_RETRY", new Object[] { log.getFacility(), log.getSubFacility(), id, mnemonic, n, Integer.valueOf(thread.getPriority()), time });
						}
						if (log.isEnabled(defLevel)) {
							debug(new Object[] { "CMD_RETRY", id, mnemonic, null, n, Integer.valueOf(thread.getPriority()), null, null, time });
						}
					}
				}
			}
		}
	}
}
