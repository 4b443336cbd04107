/*
 * Defines the message catalog for the executor manager's log: each message key is tied to a
 * severity, a short summary, an operator action, a longer description and, for most keys, an
 * ordered list of parameters. The constructor fixes the catalog's log name and locale, and
 * getContents supplies the definitions to the ListLogCatalog base class. The state keys
 * (MGR_INITIALIZING through MGR_SHUTDOWN) and MISSING_RESOURCE are the keys ExecutorManagerImpl
 * logs when its state changes or a priority lookup fails. Subclasses choose only the facility.
 */
package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.PooledExecutor;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * The log-catalog for the manager bundle.
 *
 *
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics {

	// Add parameters
	public static final LogParameter EXECUTOR_CLASS = new LogParameter(
		"executor.class","Executor class","String","Class of the executor");

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Construct the catalog.
	 *
	 * @param facility the facility of the catalog.
	 */
	public LogCatalog(String facility) {
		// The name "EXECUTOR_MGR" is the same one ExecutorManagerImpl passes to Log.getLog, so
		// keep the two in step if either changes. The locale is fixed to Locale.US because every
		// text below is written in English, whatever the JVM default locale is.
		super(facility,"EXECUTOR_MGR",Locale.US);
	}

	/**
	 * Return the contents of the catalog.
	 *
	 * @return the contents of the catalog.
	 */
	protected LogDefinition[] getContents() {
		// A new array is built on each call. Each key's parameter array sets the order in which
		// callers must pass arguments. For example, MISSING_RESOURCE declares facility,
		// subfacility, executor id and exception reason, which lines up with the four-element
		// arrays that getPriority and initBundle build as { facility, subfacility, id, e }. Keys
		// with no parameter array, such as MGR_IN_SERVICE, are logged with no arguments.
		// Severities go from INFO for normal state changes, through ALERT for partial service, to
		// FATAL for out of service.
		return new LogDefinition[] {
			new LogDefinition(
				"MGR_INITIALIZING",
				INFO,
				"Executor Manager initializing",
				"No actions needed",
				"The Executor Manager is initializing"
			),

			new LogDefinition(
				"MGR_IN_SERVICE",
				INFO,
				"Executor Manager in service",
				"No actions needed",
				"The Executor Manager is in service"
			),

			new LogDefinition(
				"MGR_PARTIAL_SERVICE",
				ALERT,
				"Executor Manager in partial service",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"The Executor Manager is in partial service; thread priorities will not be properly set"
			),

			new LogDefinition(
				"MGR_OUT_OF_SERVICE",
				FATAL,
				"Executor Manager in out of service",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"The Executor Manager is out of service; executors won't be available"
			),

			new LogDefinition(
				"MGR_SHUTTING_DOWN",
				NOTIFY,
				"Executor Manager shutting down",
				"No actions needed",
				"The Executor Manager is in the process of shutting down"
			),

			new LogDefinition(
				"MGR_SHUTDOWN",
				NOTIFY,
				"Executor Manager in shutdown",
				"No actions needed",
				"The Executor Manager has completed its shutdown"
			),

			///////////////////////////////////////////////////////////////////

			new LogDefinition(
				"INVALID_THREAD_PRIORITY_CHANGE",
				WARNING,
				"Invalid thread priority change",
				"If problem persist contact Cisco Technical Assistance Center",
				"The specified thread had an unsupported priority changed; user's code should not attempt to manually change the priority of threads for whatever reasons",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.ORIG_THREAD_PRIORITY
				}
			),

			new LogDefinition(
				"INVALID_THREAD_NAME_CHANGE",
				WARNING,
				"Invalid thread name change",
				"If problem persist contact Cisco Technical Assistance Center",
				"The specified thread had an unsupported name changed; user's code should not attempt to manually change the name of threads for whatever reasons",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.THREAD_NAME,
					Executor.ORIG_THREAD_NAME
				}
			),

			///////////////////////////////////////////////////////////////////

			new LogDefinition(
				"EXECUTOR_CREATED",
				DEBUG,
				"Executor created",
				"No actions needed",
				"The specified executor was just created",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					Executor.EXECUTOR_TYPE,
					Executor.EXECUTOR_CLASS
				}
			),

			new LogDefinition(
				"EXECUTOR_DISPOSED",
				DEBUG,
				"Executor disposed",
				"No actions needed",
				"The specified executor was just disposed",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					Executor.EXECUTOR_TYPE,
					Executor.EXECUTOR_CLASS
				}
			),

			new LogDefinition(
				"THREAD_CREATED",
				DEBUG,
				"Thread created",
				"No actions needed",
				"The specified thread was created",
				new LogParameter[] {
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY
				}
			),

			new LogDefinition(
				"THREAD_DISPOSED",
				DEBUG,
				"Thread disposed",
				"No actions needed",
				"The specified thread was disposed",
				new LogParameter[] {
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					LogParameter.EXCEPTION_REASON
				}
			),

			new LogDefinition(
				"THREAD_ALLOCATED",
				DEBUG,
				"Thread allocated",
				"No actions needed",
				"The specified thread was allocated",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.ORIG_THREAD_NAME
				}
			),

			new LogDefinition(
				"THREAD_RELEASED",
				DEBUG,
				"Thread released",
				"No actions needed",
				"The specified thread was released",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.ORIG_THREAD_NAME
				}
			),

			new LogDefinition(
				"THREAD_PRIORITY_CHANGED",
				XDEBUG,
				"Thread priority changed",
				"No actions needed",
				"The specified thread changed priority",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.ORIG_THREAD_PRIORITY
				}
			),

			///////////////////////////////////////////////////////////////////

			new LogDefinition(
				"EXECUTE_CMD",
				XDEBUG3,
				"Execute command",
				"No actions needed",
				"Requesting to execute the specified command",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC
				}
			),

			new LogDefinition(
				"EXECUTE_CMD_AT",
				XDEBUG3,
				"Execute command at",
				"No actions needed",
				"Requesting to execute the specified command at the specified time",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME
				}
			),

			new LogDefinition(
				"EXECUTE_CMD_AFTER",
				XDEBUG3,
				"Execute command after",
				"No actions needed",
				"Requesting to execute the specified command after the specified delay",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME
				}
			),

			new LogDefinition(
				"EXECUTE_CMD_PERIODICALLY",
				XDEBUG3,
				"Execute command periodically",
				"No actions needed",
				"Requesting to execute the specified command periodically",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME
				}
			),

			new LogDefinition(
				"EXECUTE_CMD_DAILY",
				XDEBUG3,
				"Execute command daily",
				"No actions needed",
				"Requesting to execute the specified command daily",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME
				}
			),

			new LogDefinition(
				"EXECUTE_CMD_WEEKLY",
				XDEBUG3,
				"Execute command weekly",
				"No actions needed",
				"Requesting to execute the specified command weekly",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME
				}
			),

			new LogDefinition(
				"EXECUTE_FAILED",
				WARNING,
				"Execute failed",
				"No actions needed",
				"Request to execute the specified command failed",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME,
					LogParameter.EXCEPTION_REASON
				}
			),

			new LogDefinition(
				"ATTEMPT_CMD",
				XDEBUG3,
				"Attempt command",
				"No actions needed",
				"Attempting to execute the specified command",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME
				}
			),

			new LogDefinition(
				"ATTEMPT_FAILED",
				WARNING,
				"Attempt failed",
				"No actions needed",
				"Attempt to execute the specified command failed",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					Executor.TIME,
					LogParameter.EXCEPTION_REASON
				}
			),

			new LogDefinition(
				"CMD_RETRY",
				XDEBUG2,
				"Retrying command",
				"No actions needed",
				"Retrying running the specified command",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME
				}
			),

			new LogDefinition(
				"CMD_RUN",
				XDEBUG2,
				"Running command",
				"No actions needed",
				"Running the specified command",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME
				}
			),

			new LogDefinition(
				"CMD_RUN_BLOCKED",
				XDEBUG2,
				"Running blocked command",
				"No actions needed",
				"Running the specified command within a blocked execution handler",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME
				}
			),

			new LogDefinition(
				"CMD_DONE",
				XDEBUG2,
				"Command completed",
				"No actions needed",
				"Execution of the specified command completed",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME
				}
			),

			new LogDefinition(
				"CMD_EXCEPTION",
				WARNING,
				"Un-handled command exception",
				"No actions needed",
				"The specified command did not handled the specified exception",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME,
					LogParameter.EXCEPTION_REASON
				}
			),

			new LogDefinition(
				"CMD_BLOCKED",
				WARNING,
				"Invoking blocked execution handler",
				"No actions needed",
				"The specified blocked execution handler is being invoked for the specified command as the executor queue could not accept it",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME,
					PooledExecutor.HANDLER
				}
			),

			new LogDefinition(
				"CMD_DISCARDED",
				XDEBUG2,
				"Command discarded",
				"No actions needed",
				"The specified command is being discarded",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.MNEMONIC,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					Executor.TIME
				}
			),

			///////////////////////////////////////////////////////////////////

			new LogDefinition(
				"MISSING_RESOURCE",
				WARNING,
				"Missing thread priority resource",
				"If problem persist contact Cisco Technical Assistance Center",
				"The executor manager is unable to locate internal thread priority resources",
				new LogParameter[] {
					LogParameter.FACILITY,
					LogParameter.SUBFACILITY,
					Executor.EXECUTOR_ID,
					LogParameter.EXCEPTION_REASON
				}
			)

			///////////////////////////////////////////////////////////////////
		};
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
}
