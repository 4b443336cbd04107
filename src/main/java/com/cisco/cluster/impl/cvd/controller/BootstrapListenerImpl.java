/*
 * Turns one asynchronous synchronization callback into a blocking result for a waiting thread. A
 * semaphore that starts with no permits does the handoff. synchronizeComplete stores the status
 * and releases a permit. waitNotification blocks on that permit for up to the given timeout and
 * then returns the stored status. The other two callbacks only log.
 */
package com.cisco.cluster.impl.cvd.controller;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.cisco.bootstrap.BootstrapListener;
import com.cisco.cluster.impl.cvd.log.Log;

public class BootstrapListenerImpl  implements BootstrapListener {
	private final String name;
	/**
	 * Starts with zero permits, so a waiter blocks until synchronizeComplete releases one. If the
	 * release comes first, the permit is kept and the later wait returns at once.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	/**
	 * Volatile so the waiting thread reads the status written by the completing thread.
	 */
	private volatile int result = Result.UNKNOWN;
	
	protected BootstrapListenerImpl() {
		throw new IllegalStateException("invalid constructor");
	}
	
	BootstrapListenerImpl(String name) {
		if(name == null) {
			throw new NullPointerException("illegal null name");
		}
		this.name = name;
		
		if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " created");
	}
	
	/**
	 * Status codes that waitNotification returns; toString names them for logging.
	 */
	static class Result {
		static final int UNKNOWN = 0;
		static final int SYNCH_COMPLETED_CHANGED = 1;
		static final int SYNCH_COMPLETED_NOT_CHANGED = 2;
		static final int SYNCH_ERROR = 3;
		static final int TIMEOUT = 4;
		
		static String toString(int result) {
			switch(result) {
			case UNKNOWN : return "UNKNOWN";
			case SYNCH_COMPLETED_CHANGED : return "SYNCH_COMPLETED_CHANGED";
			case SYNCH_COMPLETED_NOT_CHANGED : return "SYNCH_COMPLETED_NOT_CHANGED";
			case SYNCH_ERROR : return "SYNCH_ERROR";
			case TIMEOUT : return "TIMEOUT";
			default: return "Unknown result=" + result;
			}
		}
	}
	
	/**
	 * If the wait is interrupted, acquired stays false and the caller gets TIMEOUT, the same as an
	 * expired wait.
	 */
	int waitNotification(long timeout) {
		if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " wait response for timeout=" + timeout);
		boolean acquired = false;
		try {
			acquired = semaphore.attempt(timeout);
		} catch(InterruptedException ie) {
			if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " got InterruptedException " + ie);
		}
		if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " acquired=" + acquired + ", result=" + Result.toString(result));
		// The stored result is returned only when a permit was obtained; it is whatever status
		// synchronizeComplete last wrote.
		return acquired ? result : Result.TIMEOUT;
	}
	
	/**
	 * Called when synchronization is about to begin; ignored.
	 */
	public void synchronizeStart() {
		if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " IGNORE synchronizeStart()");
	}
	
	/**
	 * Called when synchronization completes; stores the status and wakes up the waiting thread.
	 * @param status the synchronization result.
	 */
	public void synchronizeComplete(int status){
		if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " synchronizeComplete status=" + status 
				+ ", result=" + Result.toString(status));
		// The status is written before the release, so the woken thread sees it.
		result = status;
		semaphore.release();
	}
	
	public void repositoryShutdown(String svcHost) {
		if(Log.isEnabled(Log.DEBUG)) Log.debug("BootstrapListenerImpl " + name + " IGNORE repositoryShutdown() arg0=" + svcHost);
	}
}
