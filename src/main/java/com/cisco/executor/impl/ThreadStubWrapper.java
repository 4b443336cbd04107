/*
 * Presents a ThreadStub view of an ExecutorStubImpl whose command runs on a pool thread the stub
 * did not start. Identity, log and priority calls delegate to the stub, while isAlive, interrupt
 * and join track the given thread. ExecThreadImpl.release ends that tracking through clearThread.
 * The wrapper cannot be started and reports zero retries.
 */
package com.cisco.executor.impl;

import com.cisco.executor.ThreadStub;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

class ThreadStubWrapper implements ThreadStub {

	private final ExecutorStubImpl stub;
	private Thread thread;

	protected String tname = null;
	protected boolean wasInterrupted = false;

	protected ThreadStubWrapper() {
		super(); throw new IllegalStateException("invalid constructor");
	}

	public ThreadStubWrapper(ExecutorStubImpl stub, Thread thread) {
		this.stub = stub;
		this.thread = thread;
		// The name is fixed at construction: the thread's name, or the stub prefix if no thread
		// was given.
		this.tname = thread != null ? thread.getName() : stub.prefix;
	}

	/**
	 * Wakes join waiters, records the interrupted flag except after OutOfMemoryError or
	 * StackOverflowError, then nulls thread so isAlive turns false.
	 */
	synchronized void clearThread(Throwable error) {
		notifyAll();
		if (!(error instanceof OutOfMemoryError) && !(error instanceof StackOverflowError)) {
			wasInterrupted = thread.isInterrupted();
		}
		thread = null;
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
	// this shouldn't be called
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
	// this shouldn't be called either
		return false;
	}

	public final int getId() {
		return stub.getId();
	}

	public final String getImplId() {
		return stub.getImplId();
	}

	public final Log getLog() {
		return stub.getLog();
	}

	public final String getFacility() {
		return stub.getFacility();
	}

	public final String getSubFacility() {
		return stub.getSubFacility();
	}

	public final DebugLevel getDebugLevel() {
		return stub.getDebugLevel();
	}

	public final void setDebugLevel(DebugLevel level) {
		stub.setDebugLevel(level);
	}

	/**
	 * The wrapper never reruns the command, so it reports no retries.
	 */
	public final int getMaximumRetries() {
		return 0;
	}

	public final void setMaximumRetries(int max) {
	// doesn't apply
	}

	public final void start() {
		// Always throws, since the wrapped thread is already running when the wrapper exists.
		throw new IllegalThreadStateException("thread is running");
	}

	public synchronized void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	public synchronized boolean isInterrupted() {
		if (thread != null) {
			return thread.isInterrupted();
		}
		return wasInterrupted;
	}

	public synchronized boolean isAlive() {
		return thread != null;
	}

	public final int getPriority() {
		return stub.priority;
	}

	public final String getName() {
		return tname;
	}

	/**
	 * millis 0 waits until clearThread runs. Otherwise the remaining time is recomputed after each
	 * wakeup, so the total wait stays within millis.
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

	/**
	 * Returns null once clearThread has run.
	 */
	public final Thread getThread() {
		return thread;
	}
}
