/*
 * Adds to Executor the identity, log, facility names and adjustable debug level every stub
 * exposes.
 */
package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

/**
 * The implementation side of an executor.
 */
public interface ExecutorStub extends Executor {
	int getId();
	String getImplId();
	Log getLog();
	String getFacility();
	String getSubFacility();
	DebugLevel getDebugLevel();
	void setDebugLevel(DebugLevel level);
}
