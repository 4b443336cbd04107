/*
 * Exposes an allocator's ids, log and debug settings, target address and socket factory to the
 * code that implements the allocator.
 */
package com.cisco.socket;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * The implementation side of an allocator.
 */
public interface AllocatorStub {
	int getId();
	String getImplId();
	Log getLog();
	String getFacility();
	String getSubFacility();
	DebugLevel getDebugLevel();
	void setDebugLevel(DebugLevel level);
	SocketAddress getSocketAddress();
	SocketFactory getFactory();
}
