/*
 * Schedules commands at a date, after a delay, periodically, daily or weekly, through a stub the
 * executor manager defines for this instance at construction. Every method passes its arguments to
 * that stub unchanged and returns its result, so the behaviour lives in the manager's
 * implementation.
 */
package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.util.Date;

/**
 * An executor running its commands at given times, one at a time, on one thread.
 */
public class ClockDaemon implements Executor {

	private final ClockDaemonStub stub;

	public ClockDaemon(String id, Log log) {
		// getManager throws IllegalStateException when no manager has been set, so a ClockDaemon
		// can only be built once one is in place.
		stub = ExecutorManager.getManager().defineStub(this, id, log);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
	}

	public void setDebugLevel(DebugLevel level) {
		stub.setDebugLevel(level);
	}

	public long getKeepAliveTime() {
		return stub.getKeepAliveTime();
	}

	public void setKeepAliveTime(long msecs) {
		stub.setKeepAliveTime(msecs);
	}

	public Thread getThread() {
		return stub.getThread();
	}

	public void restart() {
		stub.restart();
	}

	public void shutDown() {
		stub.shutDown();
	}

	public int size() {
		return stub.size();
	}

	/**
	 * The returned object comes straight from the stub and has the type cancel accepts.
	 */
	public Object executeAt(String mnemonic, Date date, Runnable command) {
		return stub.executeAt(mnemonic, date, command);
	}

	public Object executeAfterDelay(String mnemonic, long timeout, Runnable command) {
		return stub.executeAfterDelay(mnemonic, timeout, command);
	}

	public Object executePeriodically(String mnemonic, long period, Runnable command, boolean startNow) {
		return stub.executePeriodically(mnemonic, period, command, startNow);
	}

	public Object executeDaily(String mnemonic, Date time, Runnable command, boolean startNow) {
		return stub.executeDaily(mnemonic, time, command, startNow);
	}

	public Object executeWeekly(String mnemonic, Date time, Runnable command, boolean startNow) {
		return stub.executeWeekly(mnemonic, time, command, startNow);
	}

	public void cancel(Object id) {
		stub.cancel(id);
	}
}
