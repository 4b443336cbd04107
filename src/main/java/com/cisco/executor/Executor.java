package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

/**
 * An executor runs commands, each named by a mnemonic, on behalf of an algorithm.
 */
public interface Executor {

	/**
	 * Log parameters of the executor log definitions.
	 */
	LogParameter EXECUTOR_ID = new LogParameter("executor.id", "Executor id", "String", "Id of the executor");
	LogParameter EXECUTOR_TYPE = new LogParameter("executor.type", "Executor type", "String", "Type of the executor");
	LogParameter EXECUTOR_CLASS = new LogParameter("executor.class", "Executor class", "String", "Class of the executor");
	/**
	 * The ORIG_ parameters hold a thread's name and priority from before an executor changed them,
	 * beside the current ones.
	 */
	LogParameter ORIG_THREAD_NAME = new LogParameter("thread.orig.name", "Original thread name", "String", "Name of the thread before the change");
	LogParameter ORIG_THREAD_PRIORITY = new LogParameter("thread.orig.priority", "Original thread priority", "Integer", "Priority of the thread before the change");
	LogParameter TIME = new LogParameter("time", "Time", "Long", "Time in milliseconds");

	/**
	 * Execute the specified command.
	 *
	 * @param mnemonic the command mnemonic.
	 * @param command the command.
	 * @throws InterruptedException if interrupted.
	 */
	void execute(String mnemonic, Runnable command) throws InterruptedException;

	/**
	 * Attempt to execute the specified command within the timeout.
	 *
	 * @param mnemonic the command mnemonic.
	 * @param command the command.
	 * @param timeout the timeout in milliseconds.
	 * @return true if the command was accepted.
	 * @throws InterruptedException if interrupted.
	 */
	boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException;

	/**
	 * A command request as queued by an executor.
	 */
	interface Request extends Runnable {
		long getStart();
		String getMnemonic();
	}

	/**
	 * The debug definition an algorithm catalog may give under "EXECUTOR_&lt;id&gt;" to trace its
	 * executor at the level of the definition.
	 */
	class DebugLogDefinition extends LogDefinition {
		public DebugLogDefinition(String key) {
			// Without a level, the trace is defined at XDEBUG.
			this(key, LogLevels.XDEBUG);
		}

		public DebugLogDefinition(String key, DebugLevel level) {
			super(key, level, "Executor trace", "No actions needed", "Executor trace",
				new LogParameter[] {
					LogParameter.MNEMONIC, EXECUTOR_ID, LogParameter.MNEMONIC, EXECUTOR_TYPE,
					LogParameter.THREAD_NAME, LogParameter.THREAD_PRIORITY, ORIG_THREAD_NAME,
					ORIG_THREAD_PRIORITY, TIME, LogParameter.EXCEPTION_REASON
				});
		}
	}

	/**
	 * The definition an algorithm catalog may give under "&lt;mnemonic&gt;_EXCEPTION" to log the
	 * unhandled exceptions of a command.
	 */
	class UnhandledExceptionLogDefinition extends LogDefinition {
		/**
		 * Level and texts are the caller's; the parameters are always executor id, time and
		 * exception reason.
		 */
		public UnhandledExceptionLogDefinition(String key, Level level, String title, String action, String description) {
			super(key, level, title, action, description,
				new LogParameter[] { EXECUTOR_ID, TIME, LogParameter.EXCEPTION_REASON });
		}
	}
}
