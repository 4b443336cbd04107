package com.cisco.socket;

import com.cisco.log.DebugLevel;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

/**
 * A socket allocator hands out sockets to a server for an algorithm; a socket given back by
 * its close() returns to the allocator.
 */
public interface Allocator {

	/**
	 * Log parameters of the allocator log definitions.
	 */
	LogParameter ALLOCATOR_ID = new LogParameter("allocator.id", "Allocator id", "String", "Id of the socket allocator");
	LogParameter ALLOCATOR_TYPE = new LogParameter("allocator.type", "Allocator type", "String", "Type of the socket allocator");
	LogParameter ALLOCATOR_CLASS = new LogParameter("allocator.class", "Allocator class", "String", "Class of the socket allocator");
	LogParameter SOCKET_NAME = new LogParameter("socket.name", "Socket name", "String", "Name of the socket");
	LogParameter TIME = new LogParameter("time", "Time", "Long", "Time in milliseconds");

	/**
	 * A request for a socket, as queued by an allocator.
	 */
	interface Request {
		/**
		 * The allocator implements this. A PooledAllocator's queue holds these, put there by its
		 * blocked allocation handler.
		 */
		long getTime();
		String getMnemonic();
		Thread getThread();
		void discard();
		void createSocket();
	}

	/**
	 * The debug definition an algorithm catalog may give under "ALLOCATOR_&lt;id&gt;" to trace
	 * its allocator at the level of the definition.
	 */
	class DebugLogDefinition extends LogDefinition {
		/**
		 * Without a level, the trace is logged at XDEBUG.
		 */
		public DebugLogDefinition(String key) {
			this(key, LogLevels.XDEBUG);
		}

		/**
		 * The key is the one the catalog defines, ALLOCATOR_<id>. The level given here is the
		 * level of the trace.
		 */
		public DebugLogDefinition(String key, DebugLevel level) {
			super(key, level, "Socket allocator trace", "No actions needed", "Socket allocator trace",
				new LogParameter[] {
					LogParameter.MNEMONIC, ALLOCATOR_ID, LogParameter.MNEMONIC, ALLOCATOR_TYPE,
					SOCKET_NAME, LogParameter.THREAD_NAME, TIME
				});
		}
	}
}
