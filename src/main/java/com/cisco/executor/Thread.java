package com.cisco.executor;

import com.cisco.log.Log;

/**
 * A thread of the executor manager: it runs its run method, or the given target, on a thread
 * of the manager's pools, named and prioritised after its algorithm.
 */
public class Thread implements Runnable {

	private final ThreadStub stub;

	private final Runnable target;

	public Thread(String mnemonic, String id, Log log) {
		this(mnemonic, id, log, 0, null);
	}

	public Thread(String mnemonic, String id, Log log, int max) {
		this(mnemonic, id, log, max, null);
	}

	public Thread(String mnemonic, String id, Log log, Runnable target) {
		this(mnemonic, id, log, 0, target);
	}

	public Thread(String mnemonic, String id, String subfacility) {
		this(mnemonic, id, Log.getLog(subfacility), 0, null);
	}

	public Thread(String mnemonic, String id, String subfacility, Runnable target) {
		this(mnemonic, id, Log.getLog(subfacility), 0, target);
	}

	/**
	 * Registers this thread with the manager. max is 0 unless a constructor passes one.
	 */
	private Thread(String mnemonic, String id, Log log, int max, Runnable target) {
		this.target = target;
		this.stub = ExecutorManager.getManager().defineStub(this, mnemonic, id, log, max);
	}

	/**
	 * A thread around a stub given by the manager.
	 *
	 * @param stub the stub.
	 */
	Thread(ThreadStub stub) {
		// No target is kept, so run does nothing unless a subclass overrides it.
		this.stub = stub;
		this.target = null;
	}

	/**
	 * Return the executor thread of the caller, or null if the caller runs outside the
	 * executors.
	 *
	 * @return the thread.
	 */
	public static Thread currentThread() {
		return ExecutorManager.getManager().currentThread();
	}

	public static void sleep(long millis) throws InterruptedException {
		// Sleeps the underlying platform thread. The full name is needed because this class hides
		// java.lang.Thread.
		java.lang.Thread.sleep(millis);
	}

	public void run() {
		// Without a target this is a no-op, and subclasses override run instead.
		if (target != null) {
			target.run();
		}
	}

	public void start() {
		stub.start();
	}

	public void interrupt() {
		stub.interrupt();
	}

	public boolean isInterrupted() {
		return stub.isInterrupted();
	}

	public boolean isAlive() {
		return stub.isAlive();
	}

	public void join() throws InterruptedException {
		// Joining without a time passes 0 to the stub.
		stub.join(0);
	}

	public void join(long millis) throws InterruptedException {
		stub.join(millis);
	}

	public String getName() {
		return stub.getName();
	}

	/**
	 * @return the id of the thread it runs on; -1 when not running
	 */
	public long getId() {
		java.lang.Thread t = stub.getThread();
		return (t == null) ? -1 : t.getId();
	}

	public int getPriority() {
		return stub.getPriority();
	}

	public int getMaximumRetries() {
		return stub.getMaximumRetries();
	}

	public void setMaximumRetries(int max) {
		stub.setMaximumRetries(max);
	}

	public String toString() {
		// Named after the stub, not after any platform thread.
		return "Thread[" + stub.getName() + "]";
	}
}
