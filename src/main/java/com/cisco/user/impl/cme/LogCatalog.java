/*
 * Defines the user manager's log message catalog for ListLogCatalog. Each entry ties a mnemonic
 * key to a severity, a message, a recommended action, a description and, optionally, the
 * parameters the message takes. Callers log by key: CMETelephonyCapabilityImpl and
 * CMEUserIterator's collaborators pass "UNEXPECTED_EXCEPTION" with the exception as the only
 * argument, and the READ_CONFIG_ERR and NOTIFICATION_ERR keys match constants in Mnemonics.
 * Severity constants such as INFO and ALERT come in through the implemented interfaces.
 */
package com.cisco.user.impl.cme;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log message catalog of the user manager.
 * 
 */
public abstract class LogCatalog extends ListLogCatalog implements
		com.cisco.manager.impl.Constants, Mnemonics {
	/**
	 * Only the facility differs between subclasses; every catalog registers under the "USER_MGR"
	 * component with US English text.
	 */
	public LogCatalog(String facility) {
		super(facility, "USER_MGR", Locale.US);
	}

	/**
	 * A new array is built on each call. Each key is a string, so renaming one here breaks every
	 * log call that still uses the old string.
	 */
	protected LogDefinition[] getContents() {
		return new LogDefinition[] {
				new LogDefinition(
						"MGR_INITIALIZING",
						INFO,
						"User Manager initializing",
						"No actions needed",
						"The User Manager is initializing"),
				new LogDefinition(
						"MGR_IN_SERVICE",
						INFO,
						"User Manager in service",
						"No actions needed",
						"The User Manager is in service"),
				new LogDefinition(
						"MGR_PARTIAL_SERVICE",
						ALERT,
						"User Manager in partial service",
						"Investigate as required",
						"The User Manager is in partial service"),
				new LogDefinition(
						"MGR_OUT_OF_SERVICE",
						FATAL,
						"User Manager in out of service",
						"Restart server and if problem persist contact Cisco technical assistance center",
						"The User Manager is out of service"),
				new LogDefinition(
						"MGR_SHUTTING_DOWN",
						NOTIFY,
						"User Manager shutting down",
						"No actions needed",
						"The User Manager is in the process of shutting down"),
				new LogDefinition(
						"MGR_SHUTDOWN",
						NOTIFY,
						"User Manager in shutdown",
						"No actions needed",
						"The User Manager has completed its shutdown"),
				new LogDefinition(
						"AUDIO_FORMAT_ERROR",
						WARNING,
						"Wrong audio format in stream",
						"If problem persist contact Cisco Technical Assistance Center",
						"Wrong audio format in stream",
						LogParameter.EXCEPTION_REASON),
				new LogDefinition(
						"NO_SYSTEM_PAYLOAD",
						ERROR,
						"System payload type could not be determined",
						"If problem persist contact Cisco Technical Assistance Center",
						"System payload type could not be determined"),
				new LogDefinition(
						"READ_CONFIG_ERR",
						ERROR,
						"Error in reading config from config event for notifying of user changes",
						"If problem persist contact Cisco Technical Assistance Center",
						"Error in notifying on user changes", new LogParameter[] {
								USER_ID, ACTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition(
						"NOTIFICATION_ERR",
						ERROR,
						"Error in notifying on user changes",
						"If problem persist contact Cisco Technical Assistance Center",
						"Error in notifying on user changes", new LogParameter[] {
								USER_ID, ACTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition(
						"UNEXPECTED_EXCEPTION",
						ERROR,
						"Unexpected exception thrown",
						"If problem persist contact Cisco Technical Assistance Center",
						"Unexpected exception thrown", LogParameter.EXCEPTION_REASON) };
	}

	/**
	 * READ_CONFIG_ERR and NOTIFICATION_ERR both use this parameter, listed before ACTION and the
	 * exception reason. getContents runs only after class initialization has set these static
	 * fields, so the array never sees them null.
	 */
	public static final LogParameter USER_ID = new LogParameter("user", "id",
			"String", "user id");
	public static final LogParameter ACTION = new LogParameter("action",
			"changes", "String", "user changed");
}
