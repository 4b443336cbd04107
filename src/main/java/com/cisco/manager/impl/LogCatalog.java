/*
 * Defines the log message catalog for the manager-manager component as a fixed table of log
 * definitions. Each definition pairs a string id with a severity level, a title and operator help
 * text, and most also carry a description and the parameters that go with the message. The
 * constructor gives ListLogCatalog the caller's facility, the catalog code MGR_MGR and the US
 * locale, and getContents supplies the table. Four static parameter descriptors, for the old and
 * new IP address and host name, are built once when the class loads and are reused by the two
 * cluster-change entries. The class is abstract, so only a concrete subclass can be instantiated.
 */
package com.cisco.manager.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Severity names such as EMERGENCY, ALERT, FATAL, ERROR, WARNING, NOTIFY, INFO and DEBUG are used
 * unqualified in getContents but are not declared in this class. They are therefore inherited,
 * either from the implemented Constants or Mnemonics interfaces or from ListLogCatalog. A new
 * entry must use one of the inherited names, or the class will not compile.
 */
public abstract class LogCatalog extends com.cisco.log.ListLogCatalog
	implements Constants, Mnemonics
{
	/**
	 * Parameter descriptor for the server's previous address, declared with the "String" type. It
	 * is private and static, so it is built once per class load and shared by every catalog
	 * instance. Inside this class it appears only as the first element of the IP_ADDRESS_UPDATE
	 * parameter array, ahead of NEW_IP_ADDRESS.
	 */
	private static final LogParameter OLD_IP_ADDRESS =
		new LogParameter("Old IP Address",
							"Old IP Address",
							"String",
							"Old IP Address of the server");

	/**
	 * Parameter descriptor for the server's new address, also typed "String". It is the second
	 * element of the IP_ADDRESS_UPDATE parameter array, so the old address is listed first and the
	 * new one second. Reordering the two constants in that array changes the order in which the
	 * definition lists its parameters.
	 */
	private static final LogParameter NEW_IP_ADDRESS =
		new LogParameter("New IP Address",
							"New IP Address",
							"String",
							"New IP Address of the server");

	/**
	 * Parameter descriptor for the server's previous host name, typed "String". It is the first
	 * element of the IP_HOSTNAME_UPDATE parameter array. Like the other three static descriptors,
	 * it is created once and reused on every call to getContents rather than rebuilt each time.
	 */
	private static final LogParameter OLD_IP_HOSTNAME =
		new LogParameter("Old Host Name",
							"Old Host Name",
							"String",
							"Old Host Name of the server");

	/**
	 * Parameter descriptor for the server's new host name. It follows OLD_IP_HOSTNAME in the
	 * IP_HOSTNAME_UPDATE parameter array, giving that entry the same old-then-new layout as
	 * IP_ADDRESS_UPDATE.
	 */
	private static final LogParameter NEW_IP_HOSTNAME =
		new LogParameter("New Host Name",
							"New Host Name",
							"String",
							"New Host Name of the server");

	/**
	 * The facility is the only value a caller chooses. The catalog code and the locale are fixed
	 * here, so every instance is created under MGR_MGR with US English, whatever facility a
	 * subclass passes in.
	 */
	public LogCatalog(String facility)
	{
		// The superclass call must be the first statement in the constructor. Locale.US is passed
		// explicitly, so the catalog's locale does not depend on the default locale of the JVM it
		// runs in.
		super(facility, "MGR_MGR" , Locale.US);
	}

	/**
	 * Builds the whole definition table inside the method, so each call allocates a new array and
	 * new LogDefinition objects; only the four static IP descriptors and the shared LogParameter
	 * constants are reused. Arguments follow the order marked by the inline comments: id,
	 * severity, title, help, description, then no parameter, a single LogParameter, or a
	 * LogParameter array. For example, THREADS_DUMP carries a "msg" string parameter followed by
	 * LogParameter.EXCEPTION_REASON. The IP and memory entries have no description string and pass
	 * their parameter array straight after the help text.
	 */
	protected LogDefinition[] getContents()
	{
		// These two route names are attached under the "ListedOnly" key to exactly four entries:
		// IP_ADDRESS_UPDATE, IP_HOSTNAME_UPDATE, the ALERT-level HIGH_MEM_USAGE entry and
		// MEMORY_USAGE_EXCEEDED_THRESHOLD. The same array object is passed to all four set calls.
		// No other entry in the table receives a "ListedOnly" setting.
		String[] routes = {"Sys Log", "Event Log"};
		
		// Every element of this array initializer must have the type LogDefinition, so each
		// chained set("ListedOnly", routes) call must return a LogDefinition. The returned array
		// keeps entries in the order written here. As an example of how entries differ, the
		// WARNING-level HIGH_MEM_USAGE entry has two parameters, Facility as "String" and the
		// old-generation percentage as "Int". The ALERT-level entry with the same id adds current
		// and maximum heap usage as "String", for four parameters, and is the one given the routes
		// setting.
		return new LogDefinition[]
		{
		new LogDefinition("THREADS_DUMP",			// id
						EMERGENCY,				// severity
						"Java Virtual Machine Threads Dump",				// title
						"If problem persist contact Cisco Technical Assistance Center",	// help
						"A dump of all running threads was just produced in JVM.log. Collect all existing logs and the JVM.log file and forward them to Cisco.",	// description
						new LogParameter[] 					// parameters
							{
							  new LogParameter("msg", "Message","String", "Message"),
							  LogParameter.EXCEPTION_REASON}),

		new LogDefinition("MGRMGR_ROOTDIR_ERROR",			// id
						ERROR,				// severity
						"No root directory path found in properties file",				// title
						"No actions needed",	// help
						"No root directory path found in properties file"),	// description
		new LogDefinition("CUSTOM_PROP_NOT_FOUND",			// id
						WARNING,				// severity
						"CustomFileClasspath.properties file is not found",				// title
						"No actions needed",	// help
						"CustomFileClasspath.properties file is not found"),	// description
		new LogDefinition("CLASSPATH_NOT_FOUND",			// id
						WARNING,				// severity
						"A classpath was not found during initialization",				// title
						"No actions needed",	// help
						"A classpath was not found during initialization" ,			// description
						LogParameter.ERROR_REASON),			// parameter
		new LogDefinition("BOOTSTRAP_SYNC_ERROR",			// id
						ALERT,				// severity
						"ManagerManager bootstrap sync failure",				// title
						"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",	// help
						"ManagerManager cannot synchronize the bootstrap information due to the following problem",	// description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("WEB_SERVICE_ERROR",		// id
						ALERT,				// severity
						"Web service initialization error",	// title
						"If problem persist contact Cisco Technical Assistance Center",	// help
						"Web service initialization error",	// description
						LogParameter.ERROR_REASON),		// parameter
		new LogDefinition("MANAGER_INTERCEPT_ERROR",	// id
						ERROR,				// severity
						"Manager interceptor error operation",	// title
						"No actions needed",	// help
						"Manager interceptor encountered an error while performing the following operation",	// description
						new LogParameter[] {LogParameter.ERROR_REASON,
									LogParameter.EXCEPTION_REASON}),
		new LogDefinition("MANAGER_INTERCEPT_WARNING",	// id
						WARNING,			// severity
						"Manager interceptor warning",	// title
						"If problem persist contact Cisco Technical Assistance Center",	// help
						"Manager interceptor warning log info",	// description
						new LogParameter("Reason", "Reason for this warning","String",
								"Reason for this warning")),// parameter
		new LogDefinition("CLASSPATH_NOT_LOADED",			// id
						WARNING,				// severity
						"A classpath was not loaded during initialization",				// title
						"No actions needed",	// help
						"A classpath was not loaded during initialization" ,			// description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_BEAN_ERROR",			// id
						ERROR,				// severity
						"Error setting design time bean",				// title
						"No actions needed",	// help
						"There was an error setting the design time bean" ,			// description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_KEEPALIVE_EXCPT",		// id
						EMERGENCY,				// severity
						"A KeepAlive exception has been thrown in Manager Manager",				// title
						"Investigate as required",	// help
						"A KeepAlive exception has been thrown in Manager Manager",	// description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_KEEPALIVE_EXCPT_CANCEL",	// id
						NOTIFY,				// severity
						"Manager Manager is attempting to cancel KeepAlive exception" , // title
						"No actions needed",	// help
						"KeepAlive exception is cancelled in ManagerManager because the manager in question return from a timeout. Note that this does not mean Node Manager did not detect the KeepAlive exception. It might be that Node Manager detected the exception while ManagerManager is cancelling it.",// description
						LogParameter.EXCEPTION_REASON),		// parameter
		new LogDefinition("APP_SVC_INIT_ERROR",	// id
						EMERGENCY,			// severity
						"Application services initialization error", // title
						"Verify the RMI configuration and restart server",   // help
						"The Application services could not be initialized because the RMI registry could not be accessed", // description
						LogParameter.EXCEPTION_REASON),		// parameter
		new LogDefinition("REGISTRY_INIT_ERROR",	// id
						ALERT,			// severity
						"An error occurred during initialization of registry", // title
						"Verify the RMI configuration and restart server",   // help
						"RMI Registry could not be initialized.", // description
						LogParameter.EXCEPTION_REASON),		// parameter
		new LogDefinition("MGRMGR_PERFMON_INIT_FAIL",		// id
						DEBUG,				// severity
						"Application could not initialize perfmon dll",				// title
						"No actions needed",	// help
						"The Application services could not load the WFCCNPerfWin32 dll" ,			// description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_PERFMON_INIT_SUCCESS",		// id
						INFO,				// severity
						"Application successfully initialized perfmon dll",				// title
						"No actions needed",	// help
						"The Application services loaded the WFCCNPerfWin32 dll") ,			// description
		new LogDefinition("THREAD_DEATH_EXCEPTION",		// id
						ERROR,				// severity
						"An uncaught exception has be thrown in a thread",				// title
						"Investigate as required",	// help
						"An uncaught exception has be thrown in a thread" ,			// description
						new LogParameter[] {new LogParameter("Thread name", "Thread name","String","The name of the thread"),
									LogParameter.EXCEPTION_REASON}),			// parameter
		new LogDefinition("UNRECOVERABLE_ERROR",		// id
						EMERGENCY,				// severity
						"An unrecoverable error has occurred",				// title
						"If problem persist contact Cisco Technical Assistance Center",	// help
						"An unrecoverable error has occurred" ,			// description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_INIT_FAIL",		// id
						EMERGENCY,				// severity
						"Fail to initialize Manager Manager and start main thread",				// title
						"Restart server and if problem persist contact Cisco technical assistance center",	// help
						"Fail to initialize Manager Manager and start main thread", // description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_SHUTDOWN_FAIL",		// id
						ERROR,				// severity
						"An exception occurred while shutting down Manager Manager",				// title
						"Investigate as required",	// help
						"An exception occurred while shutting down Manager Manager" , // description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGRMGR_START_FAIL",		// id
						EMERGENCY,				// severity
						"Fail to start Application startable class",				// title
						"Restart server and if problem persist contact Cisco technical assistance center",	// help
						"Manager Manager fail to start the startable class", // description
						LogParameter.EXCEPTION_REASON),			// parameter
		new LogDefinition("MGR_INIT_ERROR",		// id
						ALERT,				// severity
						"Manager initialization error",	// title
						"Investigate as required",	// help
						"A manager in the Manager Manager cannot be instantiated " +
						"and will not be available",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("MGR_ALREADY_INIT",		// id
						INFO,				// severity
						"Manager initialization failed",	// title
						"Investigate as required",	// help
						"A manager in the Manager Manager failed to initialize " +
						"because it has already been loaded. ",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("MGR_INITIALIZING",		// id
						INFO,				// severity
						"Manager Manager initializing",	// title
						"No actions needed",	// help
						"The Manager Manager is initializing"), // description
		new LogDefinition("MGR_IN_SERVICE",		// id
						INFO,				// severity
						"Manager Manager in service",	// title
						"No actions needed",	// help
						"The Manager Manager is in service"), // description
		new LogDefinition("MGR_PARTIAL_SERVICE",		// id
						ALERT,				// severity
						"Manager Manager in partial service",	// title
						"Investigate as required",	// help
						"Some managers are currently out of service"), // description
		new LogDefinition("MGR_OUT_OF_SERVICE",		// id
						FATAL,				// severity
						"Manager Manager in out of service",	// title
						"Investigate as required",	// help
						"All primary managers are out of service"), // description
		new LogDefinition("MGR_SHUTTING_DOWN",		// id
						NOTIFY,				// severity
						"Manager Manager in shutting down",	// title
						"No actions needed",	// help
						"The Manager Manager is in the process of shutting down"), // description
		new LogDefinition("MGR_SHUTDOWN",		// id
						NOTIFY,				// severity
						"Manager Manager in shutdown",	// title
						"No actions needed",	// help
						"The Manager Manager has completed its shutdown"), // description
		new LogDefinition("APP_CFG_SYNC_FAIL",		// id
						ALERT,				// severity
						"Application configuration failure",	// title
						"Investigate as required",	// help
						"The Manager Manager could not retrieve configuration information " +
						"from the Config Framework. Using local configuration.",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("SYS_CFG_SYNC_FAIL",		// id
						ALERT,				// severity
						"System configuration failure",	// title
						"Investigate as required",	// help
						"The Manager Manager could not retrieve system configuration from " +
						" the Config Framework. Using local configuration.",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("APP_CFG_MONITOR_FAIL",		// id
						ALERT,				// severity
						"Application configuration monitoring failure",	// title
						"Investigate as required",	// help
						"The Manager Manager can no longer monitor dynamic update " +
						"to some of its configuration",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("SYS_CFG_MONITOR_FAIL",		// id
						ALERT,				// severity
						"System configuration monitoring failure",	// title
						"Investigate as required",	// help
						"The Manager Manager can no longer monitor dynamic update " +
						"to the system configuration",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("CURRENCY_CFG_MONITOR_FAIL",		// id
						ALERT,				// severity
						"Currency configuration monitoring failure",	// title
						"Investigate as required",	// help
						"The system default currency can no longer be updated dynamically",	// description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("DEFAULT_CURRENCY_UPDATE",	// id
						INFO,				// severity
						"System default currency updated",	// title
						"No actions needed",	// help
						"The system default currency was updated",	// description
						LogParameter.CURRENCY),	// parameter
		new LogDefinition("MGR_CONFIG_ERROR",	// id
						ALERT,			// severity
						"Error while reading configuration file for ManagerManager", // title
						"Verify and update the configuration and restart server",   // help
						"Error while reading configuration file for ManagerManager", // description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("CLASSPATH_NOT_FOUND",	// id
						ERROR,			// severity
						"Configured classpath is not found", // title
						"Verify and update the configuration and restart server",   // help
						"Configured classpath is not found", // description
						LogParameter.EXCEPTION_REASON),	// parameter
		new LogDefinition("MGR_XML_PARSE_ERROR", // id
						ERROR,				// severity
						"Could not create URL while parsing xml data",	// title
					    "Verify and update the configuration and restart server",   // help
					    "Could not create URL while parsing xml data",    // description
					    LogParameter.EXCEPTION_REASON), // parameter
		new LogDefinition("BOOTSTRAP_INIT_ERROR", // id
					    ALERT,				// severity
					    "Error occurred while initializing bootstrap information",	// title
					    "Verify and update the configuration and restart server",   // help
					    "Error occurred while initializing bootstrap information",    // description
					    LogParameter.EXCEPTION_REASON), // parameter
		new LogDefinition("HOSTFILE_ERROR", // id
					    ERROR,				// severity
					    "An error occurred while trying to access host file",	// title
					    "Verify and update the configuration",   // help
					    "An error occurred while trying to access host file",    // description
					    LogParameter.EXCEPTION_REASON), // parameter
		new LogDefinition("REGISTRY_RETRY_INFO", // id
						INFO,				// severity
						"Could not create registry at specified port. Will retry at different port",	// title
						"No actions needed",   // help
						"ManagerManager could not create registry at specified port. Will retry at different port",    // description
						new LogParameter("Port", "Port", "String",
								"The specified port value")), // parameter
		new LogDefinition("REGISTRY_RETRY_ERROR", // id
						ALERT,				// severity
						"Maximum retries reached trying to create registry. No registry created.",	// title
						"Verify the RMI configuration and restart server",   // help
						"Maximum retries reached trying to create registry. No registry created.",    // description
						new LogParameter("Registry retry value", "Registry retry value",
								"String","The number of retries for the registry")), // parameter
		new LogDefinition("RMI_FAILURE_RETRY", // id
						ALERT,				// severity
						"RMI could not be configured at the specified port. Will attempt to retry.",	// title
						"Verify the RMI configuration and restart server",   // help
						"RMI could not be configured at the specified port. Will attempt to retry.",    // description
						LogParameter.EXCEPTION_REASON), // parameter
		new LogDefinition("RMI_CREATE_ERROR", // id
						ALERT,				// severity
						"Cannot create rmi registry at specified port location",	// title
						"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",   // help
						"Cannot create rmi registry at specified port location since port is in use by another application. " +
						"Please change rmi port configuration using CRS Administrator or shutdown the process using the specified port.",    // description
						new LogParameter[] {new LogParameter("Port", "Port",
								"String","The rmi port value"), LogParameter.EXCEPTION_REASON}), // parameter
		new LogDefinition("RMI_PORT_CONFIGURATION_FAILURE", // id
						ALERT,				// severity
						"Failed to configure new rmi port",	// title
						"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",   // help
						"Cannot modify rmi port to the configured value since port is in use by another application. " +
						"Please change rmi port configuration using CRS Administrator.",    // description
						new LogParameter[] {new LogParameter("Old Port", "Old Port",
								"String","The old rmi port value"),
								new LogParameter("New Port", "New Port",
								"String","The new configured rmi port value")}), // parameter
		new LogDefinition("GET_DEFAULT_USER_ERROR", // id
						ERROR,				// severity
						"Default User could not be retrieved",	// title
						"No actions needed",   // help
						"Default User could not be retrieved due to the following error",    // description
						LogParameter.EXCEPTION_REASON), // parameter
		new LogDefinition("NETWORK_FAILURE_DETECTED", // id
						FATAL,				// severity
						"lookup on local host resolved to loopback address. Please check network connectivity",	// title
						"Investigate as required",   // help
						"lookup on local host resolved to loopback address. Please check network connectivity."    // description
						),
		new LogDefinition("IP_ADDRESS_UPDATE",		// id
						WARNING,				// severity
						"IP Address of one of the UCCX Servers in cluster is changed",				// title
						"No actions needed",	// help
						new LogParameter[] {OLD_IP_ADDRESS, NEW_IP_ADDRESS}) // parameter
		.set("ListedOnly",routes),
		new LogDefinition("IP_HOSTNAME_UPDATE",		// id
						WARNING,				// severity
						"Host Name of one of the UCCX Servers in cluster is changed",				// title
						"No actions needed",	// help
						new LogParameter[] {OLD_IP_HOSTNAME, NEW_IP_HOSTNAME}) // parameter
		.set("ListedOnly",routes),
		new LogDefinition("HIGH_MEM_USAGE"
						, WARNING					
						, "Memory usage unexpectedly high."
						, "Investigate as required"
						,new LogParameter[]{
							new LogParameter("Facility", "Facility", "String", "Unified CCX service facility")
							,new LogParameter("Percentage Old Gen Memory used", "percentage Old Gen Memory used", "Int", "percentage Old Gen Memory used")}
		
		),
		new LogDefinition("HIGH_MEM_USAGE"
						, ALERT	
						, "JVM heap memory usage is high"
						, "Investigate as required"
						,new LogParameter[]{
							new LogParameter("Facility", "Facility", "String", "Unified CCX service facility")
							,new LogParameter("Current usage", "Current usage", "String", "Current heap memory usage")
							,new LogParameter("Maximum available", "Maximum available", "String", "Maximum heap memory available")
							,new LogParameter("Percentage Old Gen Memory used", "percentage Old Gen Memory used", "Int", "Percentage Old Gen Memory used")}
		).set("ListedOnly",routes),
		new LogDefinition("MEMORY_USAGE_EXCEEDED_THRESHOLD"
						, ALERT	
						, "Memory usage exceeded the threshold set"
						, "Investigate as required"
						,new LogParameter[]{
							new LogParameter("Facility", "Facility", "String", "Unified CCX service facility")
							,new LogParameter("Current usage", "Current usage", "String", "Current heap memory usage")
							,new LogParameter("Maximum available", "Maximum available", "String", "Maximum heap memory available")
							,new LogParameter("Percentage Heap memory used", "percentage Heap memory used", "Int", "Percentage Heap memory used")}
		).set("ListedOnly",routes)				
		};
	}
}
