/*
 * Defines the cluster view daemon's message catalog as a fixed set of log definitions. Each
 * definition pairs an identifier and a severity with a summary, an action text and a description,
 * plus the parameters the message carries. The string constants at the top hold action texts that
 * several messages share. The LogParameter constants describe values such as node ids, commands,
 * service names and counters. getContents builds all of these into one array of LogDefinition
 * objects and reuses the same parameter objects across many entries, while the constructor fixes
 * the second facility value and the locale before handing off to ListLogCatalog.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * The class is abstract, so it is only used through a subclass that passes its own facility to the
 * constructor. The severity names ERROR, INFO, WARNING, FATAL, NOTIFY and EMERGENCY in getContents
 * are not declared here, and no static import brings them in. They must therefore come from
 * ListLogCatalog or Mnemonics, and renaming them there breaks this file.
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics {

	// steps
	public static final String REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO = "Repeat operation. Restart server and if problem persist contact Cisco technical assistance center";
	/**
	 * Action text for failures that depend on Config. ACCESS_CONFIG_ERROR, NODE_REMOVE_ERROR,
	 * NODE_ADD_TO_CLUSTER_ERROR, SET_NTP_SERVER_ERROR, INSTALL_JTAPI_ERROR, TIME_NOT_SYNCHRONIZED
	 * and the ERROR-level CLUSTER_INCONSISTENT all pass it as the fourth LogDefinition argument,
	 * so editing it changes all of them. The constant just above it plays the same role for the
	 * component and Node Manager service error entries.
	 */
	public static final String VERIFY_CONFIG_CONTACT_CISCO = "Verify that Config is available. If problem persist contact Cisco Technical Assistance Center";
	public static final String VERIFY_IP_ACCESSIBLE_CONTACT_CISCO = "Verify that ip address is accessible from local node. If problem persist contact Cisco Technical Assistance Center";
	/**
	 * Used only as the action of the WARNING-level CLUSTER_INCONSISTENT definition, which tells
	 * the operator to run the installer on the node.
	 */
	public static final String UPGRADE_NODE = "Start installer to upgrade node";
	/**
	 * Action for COMPONENT_HISTORICAL_ENABLED. That entry reports that the config datastore
	 * component cannot be disabled while the historical datastore is still enabled on the same
	 * node, so the historical one must go first.
	 */
	public static final String DISABLE_HISTORICAL_DATSTORE = "Disable Unified CCX Historical Datstore";
	/**
	 * Counterpart of the constant above, used by COMPONENT_CONFIG_DISABLED: the historical
	 * datastore cannot be enabled on a node whose config datastore is disabled.
	 */
	public static final String ENABLE_CONFIG_DATSTORE = "Enable Unified CCX Config Datstore";
	/**
	 * Action for COMPONENT_PRIMARY_NOT_ACTIVE, where the component controller refuses an operation
	 * until the primary is active.
	 */
	public static final String ACTIVATE_PRIMARY = "Activate Primary";
	/**
	 * Shared by COMPONENT_PRIMARY_DISABLED and SERVICE_START_DISABLED. Both report a request
	 * refused because the component behind it is disabled, so both point to the same remedy.
	 */
	public static final String ENABLE_COMPONENT = "Enable Component";

	// parameters
	// -- node
	public static final LogParameter LOCAL_NODE_ID = new LogParameter(
			"localNodeId", "localNodeId", "Int",
			"Local Node Id");
	/**
	 * Widely shared Int parameter. Every COMPONENT_* entry except COMPONENT_ID_NOT_FOUND pairs it
	 * with COMPONENT_TYPE, so those messages name both the component and its node. Its first two
	 * strings are identical, as they are for most parameters in this class.
	 */
	public static final LogParameter NODE_ID = new LogParameter("nodeId",
			"nodeId", "Int", "Node Id");

	/**
	 * Names the second node when a message concerns two. DUBLICATE_COMPUTER_NAME lists it after
	 * NODE_ID and before COMPUTER_NAME, and TIME_NOT_SYNCHRONIZED lists it after LOCAL_NODE_ID.
	 */
	public static final LogParameter OTHER_NODE_ID = new LogParameter(
			"otherNodeId", "otherNodeId", "Int",
			"other Node Id");
	/**
	 * Its first and second strings differ only in case, unlike most parameters here. Dispatcher,
	 * master, mutex, postponed-queue and service lookup entries carry it. For example,
	 * MASTER_SERVICE_NOT_FOUND lists MASTER_NAME, UNIQUE_ID, NODE_ID and CMD in that order.
	 */
	public static final LogParameter CMD = new LogParameter("cmd", "Cmd",
			"String", "The command");
	public static final LogParameter DESCRIPTION = new LogParameter(
			"description", "Description", "String",
			"The Description of the Error");
	/**
	 * A plain String reason, separate from LogParameter.EXCEPTION_REASON, which the library's
	 * LogParameter class defines itself. RESTART_REQUESTED and REJOIN_CLUSTER_LEAVE carry only
	 * REASON. NODE_ADD_TO_CLUSTER_ERROR carries REASON first and EXCEPTION_REASON second.
	 * COMPONENT_ENABLE_ERROR uses REASON, while the other component error entries use
	 * EXCEPTION_REASON.
	 */
	public static final LogParameter REASON = new LogParameter("reason",
			"reason", "String", "Reason");

	/**
	 * Typed Long, unlike the Int counters. HEARTBEAT_SUSPECT_NODE_CRASH,
	 * HEARTBEAT_MISSING_HEARTBEAT and POSTPONED_CMD_TIMEOUT carry it. The definition records no
	 * unit, so the code that logs these three messages determines what the number means.
	 */
	public static final LogParameter TIME_INTERVAL = new LogParameter("dt",
			"dt", "Long", "Time Interval");

	/**
	 * Always follows the same order in the component entries: COMPONENT_TYPE first, then NODE_ID.
	 * COMPONENT_PRIMARY_NOT_ACTIVE and COMPONENT_OPERATION_NOT_SUPPORTED add OPERATION third, and
	 * COMPONENT_MAX_ENABLED_REACHED adds ENABLED_COUNTER third.
	 */
	public static final LogParameter COMPONENT_TYPE = new LogParameter(
			"type", "type", "String", "Component Type");

	/**
	 * Its first two strings differ, nane and name. MASTER_NAME below is built from the same two
	 * strings and the same type string, so only the fourth string tells the two objects apart.
	 * Service entries such as SERVICE_START_ERROR, SERVICE_NOT_FOUND_ON_LOCAL_NODE and
	 * CHILD_SERVICE_NOT_FOUND carry this one.
	 */
	public static final LogParameter SERVICE_NAME = new LogParameter("nane",
			"name", "String", "Service Name");
	/**
	 * A separate object from SERVICE_NAME, carried by the master entries. These are
	 * MASTER_REJECTS_UPDATE, MASTER_POSTPONED_CMD, MASTER_DETECTS_NODE_JOIN,
	 * MASTER_REJECTS_NODE_JOIN, MULTIPLE_MASTERS_DETECTED and MASTER_SERVICE_NOT_FOUND.
	 */
	public static final LogParameter MASTER_NAME = 
			new LogParameter("nane","name", "String", "Master Name");

	/**
	 * Int count of masters, carried by MASTER_REJECTS_UPDATE, MASTER_DETECTS_NODE_JOIN and
	 * MULTIPLE_MASTERS_DETECTED. The description of each of these entries speaks of more than one
	 * master.
	 */
	public static final LogParameter MASTER_COUNTER = new LogParameter(
			"masterCnt", "masterCnt", "Int", "Number of Masters");

	public static final LogParameter CLUSTER_VERSION_INFO = new LogParameter(
			"clusterInfo", "clusterInfo", "String",
			"Cluster Info");

	/**
	 * Shares its first two strings, nodeInfo, with HEARTBEAT_NODE_INFO below; only the fourth
	 * string differs.
	 */
	public static final LogParameter NODE_VERSION_INFO =
			new LogParameter(
					"nodeInfo", "nodeInfo", "String",
					"Node Info");

	/**
	 * Int count carried by SEND_CMD_ERROR, NODE_GET_UPDATE_ERROR and PUBLISHER_EXECUTE_ERROR. The
	 * SEND_CMD_ERROR description says the message fires once a maximum error number has been
	 * reached.
	 */
	public static final LogParameter ERROR_COUNTER = new LogParameter(
			"errCnt", "errCnt", "Int", "Number of Errors");

	/**
	 * Carried only by COMPONENT_MAX_ENABLED_REACHED. It reports how many components are enabled
	 * when the limit stops one more from being enabled.
	 */
	public static final LogParameter ENABLED_COUNTER = new LogParameter(
			"enabledCnt", "enabledCnt", "Int",
			"Number of Enabled Components");

	/**
	 * Names the operation that was refused. COMPONENT_PRIMARY_NOT_ACTIVE,
	 * COMPONENT_OPERATION_NOT_SUPPORTED, SERVICE_OPERATION_NOT_SUPPORTED and NODE_IS_NOT_ACTIVE
	 * list it last.
	 */
	public static final LogParameter OPERATION = new LogParameter(
			"operation", "operation", "String", "Operation");

	/**
	 * A single address as a String. INTRUSION_DETECTED carries it alone, WRONG_LOCAL_IP_ADDRESS
	 * pairs it with REASON, and VERIFY_SOURCE_ADDRESS_ERROR lists it between NODE_ID and
	 * IP_ADDRESSES.
	 */
	public static final LogParameter IP_ADDRESS = new LogParameter("ip",
			"ip", "String", "IP Address");
	
	/**
	 * Also typed String, so a group of addresses is logged as one string value. Only
	 * VERIFY_SOURCE_ADDRESS_ERROR carries it.
	 */
	public static final LogParameter IP_ADDRESSES = new LogParameter("ips",
			"ips", "String", "IP Addresses");

	/**
	 * Shares the name string state with ELEMENT_STATE. HEARTBEAT_SUSPECT_NODE_CRASH lists it
	 * first, then HEARTBEAT_NODE_INFO, then TIME_INTERVAL.
	 */
	public static final LogParameter HEARTBEAT_STATE = new LogParameter(
			"state", "state", "String", "Heartbeat State");

	/**
	 * Carried only by HEARTBEAT_SUSPECT_NODE_CRASH, between HEARTBEAT_STATE and TIME_INTERVAL.
	 */
	public static final LogParameter HEARTBEAT_NODE_INFO = new LogParameter(
			"nodeInfo", "nodeInfo", "String",
			"Heartbeat Node Info");

	/**
	 * Carried by MUTEX_DROP, after LOCAL_NODE_ID and before the NODE_ID of the node holding the
	 * mutex. MUTEX_PROCESS_ERROR lists it before CMD and REASON.
	 */
	public static final LogParameter MUTEX_INFO =
			new LogParameter(
					"mutexInfo", "mutexInfo", "String",
					"Mutex Info");

	/**
	 * Int id used by the id-based lookups. SERVICE_ID_NOT_FOUND and COMPONENT_ID_NOT_FOUND carry
	 * it where SERVICE_NOT_FOUND carries SERVICE_NAME. MASTER_SERVICE_NOT_FOUND and
	 * MASTER_SESSION_ERROR carry it too.
	 */
	public static final LogParameter UNIQUE_ID =
			new LogParameter("UniqueId",
					"UniqueId", "Int", "Unique ID");

	/**
	 * Carried by the FATAL DUBLICATE_COMPUTER_NAME entry, together with both node ids that report
	 * the same name.
	 */
	public static final LogParameter COMPUTER_NAME =
			new LogParameter("computerName",
					"computerName", "String", "Computer Name");

	/**
	 * Carried only by CLUSTER_SNAPSHOT_ON_RESTART; the snapshot is logged as one String.
	 */
	public static final LogParameter CLUSTER_SNAPSHOT =
			new LogParameter("cluster",
					"cluster", "String", "Cluster Snapshot");

	/**
	 * Names the receiving side in SEND_CMD_ERROR and CVD_NODE_UPDATE_ERROR; in the latter it sits
	 * between NODE_ID and EXCEPTION_REASON.
	 */
	public static final LogParameter SUBSCRIBER =
			new LogParameter("subscriber",
					"subscriber", "String", "Subscriber");

	/**
	 * Carried by PUBLISHER_EXECUTE_ERROR, first, before ERROR_COUNTER. ADD_SUBSCRIBER_ERROR lists
	 * it after NODE_ID.
	 */
	public static final LogParameter PUBLISHER =
			new LogParameter("publisher",
					"publisher", "String", "Publisher");

	/**
	 * MODEL_NOT_FOUND is the only entry that carries MODEL, and it always pairs it with POINTS
	 * below.
	 */
	public static final LogParameter MODEL =
			new LogParameter("model",
					"model", "String", "Model");

	public static final LogParameter POINTS =
			new LogParameter("points",
					"points", "String", "Points");

	public static final LogParameter LENGTH =
			new LogParameter("len",
					"len", "Int", "Length");

	public static final LogParameter PACKET_DUMP = 
			new LogParameter("dump",
					"dump", "String", "Packet Dump");

	public static final LogParameter CLUSTER_ID = 
			new LogParameter("clusterId",
					"clusterId", "Long", "Cluster Id");

	public static final LogParameter PORT = 
			new LogParameter("port",
					"port", "Int", "Port");

	public static final LogParameter SYSAPP_APPNAME =
			new LogParameter("App Name",
					"App Name", "String", "Application Name");

	/**
	 * Same name string as HEARTBEAT_STATE but a different fourth string. SERVICE_CHANGE_STATE
	 * lists it after NODE_ID and SERVICE_NAME.
	 */
	public static final LogParameter ELEMENT_STATE = 
			new LogParameter("state",
					"state", "String", "State");
	
	public static final LogParameter HEARTBEAT_VIEW =
			new LogParameter("Heartbeat View",
					"Heartbeat View", "String", "Heartbeat View");
	
	/**
	 * Carried only by NODE_CONFIG_ERROR, ahead of EXCEPTION_REASON. The similar
	 * CLUSTER_CONFIG_ERROR carries only EXCEPTION_REASON.
	 */
	public static final LogParameter CONFIG =
			new LogParameter("Config",
					"Config", "String", "Config Object");

	/**
	 * Passed as the second argument to the ListLogCatalog constructor, so every subclass shares
	 * this value while supplying its own first one.
	 */
	private static final String CVD_FACILITY = "CVD";

	/**
	 * Public, but the class is abstract, so only a subclass constructor can reach it. The facility
	 * string is passed through unchanged.
	 */
	public LogCatalog(String facility) {
		// Argument order is facility, CVD_FACILITY, then Locale.US. The locale is fixed here
		// rather than read from the JVM default, so every subclass passes the same locale whatever
		// the host is set to.
		super(facility, CVD_FACILITY, Locale.US);
	}

	/**
	 * Builds the catalog contents from scratch on each call. The array literal and every
	 * LogDefinition in it are new objects each time, although the LogParameter constants inside
	 * are the shared static instances. Entries keep the order in which they are written.
	 */
	protected LogDefinition[] getContents() {
		// Two LogDefinition shapes appear. CVD_INITIALIZING_COMPLETED and CVD_COMPLETED take only
		// an id, a severity and one text. The rest take id, severity, summary, action,
		// description, then either one LogParameter or an array of them. For example,
		// COMPONENT_MAX_ENABLED_REACHED uses the array form with COMPONENT_TYPE, NODE_ID and
		// ENABLED_COUNTER, while NODE_NOT_FOUND passes NODE_ID alone. The parameter order written
		// here is the order each entry lists its values.
		return new LogDefinition[] {

		new LogDefinition("CLUSTER_CONFIG_ERROR", ERROR,
				"Cannot retrieve cluster configuration",
				"Investigate as required",
				"Cannot retrieve cluster configuration from Config",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("NODE_CONFIG_ERROR", ERROR,
				"Cannot retrieve node configuration",
				"Investigate as required",
				"Cannot retrieve node configuration from Config",
				new LogParameter[]{CONFIG, LogParameter.EXCEPTION_REASON}),
				
		new LogDefinition("NODE_REMOVE_CFGERROR", ERROR,
				"Cannot remove node configuration",
				"Investigate as required",
				"Cannot remove node configuration from Config",
				LogParameter.EXCEPTION_REASON),
				
		new LogDefinition("NODE_MODIFY_CFGERROR", ERROR,
				"Cannot modify node configuration",
				"Investigate as required",
				"Cannot modify node configuration from Config",
				LogParameter.EXCEPTION_REASON),
				
		new LogDefinition("CVD_INITIALIZING", INFO,
				"CVD starts initialization",
				"No actions needed",
				"Cluster View Daemon starts initialization",
				LOCAL_NODE_ID),

		new LogDefinition("CVD_INITIALIZING_COMPLETED", INFO,
				"CVD initialization successfully completed"),

		new LogDefinition("CVD_ARCHIVE_LISTNER_REGISTER_ERROR", ERROR,
				"startCVD - can not register archiveListener:",
				"Investigate as required",
				"startCVD - can not register archiveListener:",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("CVD_W1UPGRADE_LISTNER_REGISTER_ERROR", ERROR,
				"startCVD - can not register W1UpgradeListener:",
				"Investigate as required",
				"startCVD - can not register W1UpgradeListener:",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("CVD_COMPLETED", INFO, "CVD Stop completed"),

		new LogDefinition("CVD_DISPATCH_CMD_ERROR", ERROR,
				"CVD Can not process command",
				"Investigate as required",
				"CVD Can not process command",
				new LogParameter[]{CMD, LogParameter.EXCEPTION_REASON}),

		new LogDefinition("CVD_DISPATCH_POSTPONED_ERROR", ERROR,
				"CVD Can not process postponed command",
				"Investigate as required",
				"CVD Can not process postponed command",
				new LogParameter[]{CMD, LogParameter.EXCEPTION_REASON}),

		new LogDefinition("THROWS_KEEP_ALIVE_EXCEPTION", FATAL,
				"CVD throws KeepAlive Exception",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD detects some problem that prevents its functionality, and will be restarted",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("RESTART_REQUESTED", FATAL,
				"CVD requests to restart itself",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD detects some problem that prevents its functionality, and requests restart",
				REASON),

		new LogDefinition("MASTER_REJECTS_UPDATE", WARNING,
				"More than one master detected", "No actions needed",
				"CVD detects that processing this command caused more than one master, so CVD rejects to process the command",
				new LogParameter[]{MASTER_NAME, CMD, MASTER_COUNTER}),

		new LogDefinition("MASTER_POSTPONED_CMD", WARNING,
				"Master postponed command", "No actions needed",
				"CVD detects that processing this command caused more than one master, so CVD postponed to process the command",
				new LogParameter[]{MASTER_NAME, CMD}),

		new LogDefinition("MASTER_DETECTS_NODE_JOIN", WARNING,
				"More than one master detected, when processing node join",
				"No actions needed",
				"CVD detects that processing node join command caused more than one master",
				new LogParameter[]{MASTER_NAME, NODE_ID,
						MASTER_COUNTER}),

		new LogDefinition("MASTER_REJECTS_NODE_JOIN", WARNING,
				"Master rejects node join, because more than one master detected",
				"No actions needed",
				"CVD detects that processing node join command caused more than one master, so CVD rejects to process node join command",
				new LogParameter[]{MASTER_NAME, NODE_ID}),

		new LogDefinition("SUBSCRIBER_NOT_FOUND", WARNING,
				"Subscriber not found to execute command",
				"No actions needed",
				"Subscriber not found to execute command",
				new LogParameter[]{SERVICE_NAME, CMD}),

		new LogDefinition("CLUSTER_INCONSISTENT", WARNING,
				"Cluster is inconsistent", UPGRADE_NODE,
				"Cluster is inconsistent", REASON),

		new LogDefinition("REJOIN_CLUSTER_LEAVE", WARNING,
				"---reJoinCluster-- leave  Cluster",
				"No actions needed",
				"CVD detects master conflict, and try to resolve it by leaving and joining cluster",
				REASON),

		new LogDefinition("REJOIN_CLUSTER_JOIN", WARNING,
				"---reJoinCluster-- join Cluster",
				"No actions needed",
				"CVD detects master conflict, and try to resolve it by leaving and joining cluster"),

		new LogDefinition("SAVE_IN_POSTPONED_QUEUE", WARNING,
				"Save cmd in postponedCmdQueue", "No actions needed",
				"Save cmd in postponedCmdQueue, do not process it", CMD),

		new LogDefinition("COMPONENT_ALREADY_ENABLED", WARNING,
				"Component already enabled", "No actions needed",
				"Component already enabled", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID}),

		new LogDefinition("COMPONENT_ALREADY_DISABLED", WARNING,
				"Component already disabled", "No actions needed",
				"Component already disabled", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID}),

		new LogDefinition(
				"COMPONENT_MAX_ENABLED_REACHED",
				WARNING,
				"Component already enabled",
				"No actions needed",
				"CVD can not enable Component, because max number of enabled components already has been reached",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID,
						ENABLED_COUNTER}),

		new LogDefinition(
				"COMPONENT_HISTORICAL_ENABLED",
				WARNING,
				"'Unified CCX Config Datastore' component can not be disabled, because 'Unified CCX Historical Datastore' is enabled on this node",
				DISABLE_HISTORICAL_DATSTORE,
				"'Unified CCX Config Datastore' component can not be disabled, because 'Unified CCX Historical Datastore' is enabled on this node",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID}),

		new LogDefinition(
				"COMPONENT_CONFIG_DISABLED",
				WARNING,
				"'Unified CCX Historical Datastore component can not be enabled, because 'Unified CCX Config Datastore' is disabled on this node",
				ENABLE_CONFIG_DATSTORE,
				"'Unified CCX Historical Datastore component can not be enabled, because 'Unified CCX Config Datastore' is disabled on this node",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID}),

		new LogDefinition(
				"COMPONENT_PRIMARY_NOT_ACTIVE",
				WARNING,
				"Component Controller can not execute operation, because primary is not active",
				ACTIVATE_PRIMARY,
				"Component Controller can not execute operation, because primary is not active",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID, OPERATION}),

		new LogDefinition("COMPONENT_DISABLE_PRIMARY", WARNING,
				"Component can not be disabled, because it is primary",
				"No actions needed",
				"Component can not be disabled, because it is primary",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID}),

		new LogDefinition("COMPONENT_PRIMARY_DISABLED", WARNING,
				"Component can not be primary, because it is disabled",
				ENABLE_COMPONENT,
				"Component can not be primary, because it is disabled",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID}),

		new LogDefinition(
				"COMPONENT_INVALID_DATABASE",
				WARNING,
				"Component can not be primary, because it has invalidDatabase",
				"If problem persist contact Cisco Technical Assistance Center",
				"Component can not be primary, because it has invalidDatabase",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID}),

		new LogDefinition("COMPONENT_ALREADY_PRIMARY", WARNING,
				"Component is already primary", "No actions needed",
				"Component is already primary", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID}),

		new LogDefinition("COMPONENT_ALREADY_VALID", WARNING,
				"Component is already valid", "No actions needed",
				"Component is already valid", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID}),

		new LogDefinition("COMPONENT_ALREADY_INVALID", WARNING,
				"Component is already invalid", "No actions needed",
				"Component is already invalid", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID}),

		new LogDefinition("COMPONENT_DISABLE_ERROR", ERROR,
				"Component disabled error",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Component disabled error", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("COMPONENT_ENABLE_ERROR", ERROR,
				"Component enabled error",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Component enabled error", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID, REASON}),

		new LogDefinition("COMPONENT_SET_CDS_ERROR", ERROR,
				"Component ConfigDataLinker.setCds error",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Component ConfigDataLinker.setCds error",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"COMPONENT_CLEAR_INVALID_DATABASE_ERROR",
				ERROR,
				"Component clearInvalidDatabase error",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Component clearInvalidDatabase error",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("COMPONENT_OPERATION_NOT_SUPPORTED", ERROR,
				"Component does not support operation",
				"No actions needed",
				"Component does not support operation",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID, OPERATION}),

		new LogDefinition("COMPONENT_REMOVE_ERROR", ERROR,
				"Component remove error",
				"If problem persist contact Cisco Technical Assistance Center",
				"Component remove error", new LogParameter[]{
						COMPONENT_TYPE, NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"COMPONENT_REPLICATION_ENABLE_ERROR",
				ERROR,
				"Component replicationManager.enable() error",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Component replicationManager.enable() error",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("ACCESS_CONFIG_ERROR", ERROR,
				"CVD can not access Config", VERIFY_CONFIG_CONTACT_CISCO,
				"CVD can not access Config",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition(
				"COMPONENT_SWITCH_PUBLISHER_ERROR",
				ERROR,
				"Component replicationManager.switchPublisher error",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Component replicationManager.switchPublisher error",
				new LogParameter[]{COMPONENT_TYPE, NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("SERVICE_STOP_LAST_ADMIN", WARNING,
				"CVD can not stop last running AppAdmin service",
				"No actions needed",
				"CVD can not stop last running AppAdmin service",
				new LogParameter[]{SERVICE_NAME, NODE_ID}),

		new LogDefinition("SERVICE_START_DISABLED", WARNING,
				"CVD can not start service, because it is disabled",
				ENABLE_COMPONENT,
				"CVD can not start service, because it is disabled",
				new LogParameter[]{SERVICE_NAME, NODE_ID}),

		new LogDefinition("HEARTBEAT_SUSPECT_NODE_CRASH", WARNING,
				"CVD suspects node crash", "No actions needed",
				"CVD suspects node crash, because it does not receive heartbeats",
				new LogParameter[]{HEARTBEAT_STATE,
						HEARTBEAT_NODE_INFO, TIME_INTERVAL}),

		new LogDefinition("HEARTBEAT_REMOVE_NODE", INFO,
				"CVD is processing Remove Node cmd",
				"No actions needed",
				"CVD is processing Remove Node heartbeat",
				new LogParameter[]{NODE_ID, IP_ADDRESS}),

		new LogDefinition(
				"SEND_CMD_ERROR",
				ERROR,
				"CVD can not send command to the subscriber",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not send command to the subscriber, max error number has been reached",
				new LogParameter[]{CMD, SUBSCRIBER, ERROR_COUNTER}),

		new LogDefinition(
				"MUTEX_DROP",
				WARNING,
				"Local node drop mutex, because this mutex is acquired on other node",
				"No actions needed",
				"Local node drop mutex, because this mutex is acquired on other node",
				new LogParameter[]{LOCAL_NODE_ID, MUTEX_INFO, NODE_ID}),

		new LogDefinition("MUTEX_PROCESS_ERROR", ERROR,
				"Process Mutex cmd error",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Process Mutex cmd error", new LogParameter[]{
						MUTEX_INFO, CMD, REASON}),

		new LogDefinition("MULTIPLE_MASTERS_DETECTED", FATAL,
				"CVD detects Multiple masters",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD detects Multiple masters, process will be restarted",
				new LogParameter[]{MASTER_NAME, MASTER_COUNTER}),

		new LogDefinition("MASTER_SERVICE_NOT_FOUND", ERROR,
				"Master service not found",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Master service not found", new LogParameter[]{
						MASTER_NAME, UNIQUE_ID, NODE_ID, CMD}),

		new LogDefinition(
				"DUBLICATE_COMPUTER_NAME",
				FATAL,
				"Two nodes have the same computer name",
				"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
				"Two nodes have the same computer name",
				new LogParameter[]{NODE_ID, OTHER_NODE_ID,
						COMPUTER_NAME}),

		new LogDefinition(
				"START_NODE_MANAGER_ERROR",
				FATAL,
				"CVD can not start Node Manager",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not start Node Manager",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("CLUSTER_SNAPSHOT_ON_RESTART", ERROR,
				"Cluster snapshot when restart",
				"If problem persist contact Cisco Technical Assistance Center",
				"Cluster snapshot when restart", CLUSTER_SNAPSHOT),

		new LogDefinition("NODE_NOT_FOUND", ERROR,
				"Node not found",
				"If problem persist contact Cisco Technical Assistance Center",
				"Node not found", NODE_ID),

		new LogDefinition("WRONG_LOCAL_IP_ADDRESS", ERROR,
				"Wrong local IP Address",
				"Reinstall server", "Wrong local IP Address",
				new LogParameter[]{IP_ADDRESS, REASON}),

		new LogDefinition("WRONG_IP_ADDRESS", ERROR,
				"Wrong IP Address",
				"If problem persist contact Cisco Technical Assistance Center",
				"Wrong IP Address", new LogParameter[]{IP_ADDRESS,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("NODE_NOT_IN_CLUSTER", ERROR,
				"Reject Node join, because its IP address is invalid",
				"No actions needed",
				"Reject Node join, because its IP address is invalid",
				new LogParameter[]{CMD, NODE_ID, IP_ADDRESS, REASON}),

		new LogDefinition(
				"CVD_REGISTER_SUBSCRIBER_ERROR",
				ERROR,
				"CVD can not register subscriber on the remote node",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not register subscriber on the remote node",
				new LogParameter[]{NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"REBOOT_ON_CVD_REGISTER_SUBSCRIBER_ERROR",
				ERROR,
				"CVD can not register subscriber on the remote node due to connection issue. System is being rebooted once to recover from the issue.",
				"No actions needed",
				"CVD can not register subscriber on the remote node due to connection issue. System is being rebooted once to recover from the issue.",
				new LogParameter[]{LogParameter.EXCEPTION_REASON}),

		new LogDefinition("CVD_NODE_UPDATE_ERROR", ERROR,
				"CVD can not update Node",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD can not update Node",
				new LogParameter[]{NODE_ID, SUBSCRIBER,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"NODE_NOT_FOUND_IN_CONFIG",
				ERROR,
				"Node not found in CONFIG after refresh()",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Node not found in CONFIG after refresh()", NODE_ID),

		new LogDefinition(
				"SERVICE_START_ERROR",
				ERROR,
				"Node Manager can not start service",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Node Manager can not start service",
				new LogParameter[]{SERVICE_NAME,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"SERVICE_STOP_ERROR",
				ERROR,
				"Node Manager can not stop service",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Node Manager can not stop service",
				new LogParameter[]{SERVICE_NAME,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"SERVICE_RESTART_ERROR",
				ERROR,
				"Node Manager can not restart service",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Node Manager can not restart service",
				new LogParameter[]{SERVICE_NAME,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"SERVICE_ACTIVATE_ERROR",
				ERROR,
				"Node Manager can not activate service",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Node Manager can not activate service",
				new LogParameter[]{SERVICE_NAME,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"SERVICE_DEACTIVATE_ERROR",
				ERROR,
				"Node Manager can not deactivate service",
				REPEAT_OPERATION_RESTART_SERVER_CONTACT_CISCO,
				"Node Manager can not deactivate service",
				new LogParameter[]{SERVICE_NAME,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"NODE_NOT_FOUND_FOR_CMD",
				ERROR,
				"CVD dispatcher can not process cmd: unknown Node",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD dispatcher can not process cmd: unknown Node",
				CMD),

		new LogDefinition(
				"SERVICE_NOT_FOUND",
				ERROR,
				"Service not found",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Service not found", new LogParameter[]{
						SERVICE_NAME, NODE_ID, CMD}),

		new LogDefinition(
				"SERVICE_ID_NOT_FOUND",
				ERROR,
				"Service not found",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Service not found", new LogParameter[]{UNIQUE_ID,
						NODE_ID, CMD}),

		new LogDefinition(
				"SERVICE_NOT_FOUND_ON_LOCAL_NODE",
				ERROR,
				"Service not found on local node",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Service not found on local node", SERVICE_NAME),

		new LogDefinition(
				"SERVICE_OPERATION_NOT_SUPPORTED",
				ERROR,
				"Service does not support operation",
				"If problem persist contact Cisco Technical Assistance Center",
				"Service does not support operation",
				new LogParameter[]{SERVICE_NAME, NODE_ID, OPERATION}),

		new LogDefinition(
				"NODE_READ_ERROR",
				ERROR,
				"CVD can not read node from command",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not read node from command",
				new LogParameter[]{CMD,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("NODE_UPDATE_ERROR", ERROR,
				"CVD can not update node from command",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not update node from command",
				new LogParameter[]{NODE_ID, CMD}),

		new LogDefinition(
				"NODE_SYNCHRONIZE_STATE_ERROR",
				ERROR,
				"CVD can not synchronize state for node",
				"No actions needed",
				"CVD can not synchronize state for node. CVD will be restarted",
				NODE_ID),

		new LogDefinition("COMPONENT_ID_NOT_FOUND", ERROR,
				"Component not found",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Component not found", new LogParameter[]{UNIQUE_ID,
						NODE_ID, CMD}),

		new LogDefinition("NODE_GET_UPDATE_ERROR", ERROR,
				"CVD can not get Node update",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not update Node", new LogParameter[]{
						NODE_ID, ERROR_COUNTER,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("MASTER_UPDATE_ERROR", ERROR,
				"CVD can not update master",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD can not update master", new LogParameter[]{
						NODE_ID, LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"SERVICE_ILLEGAL_REQUEST",
				ERROR,
				"CVD Create Service received Illegal Request",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"CVD Create Service received Illegal Request",
				new LogParameter[]{CMD, REASON}),

		new LogDefinition(
				"POSTPONED_CMD_TIMEOUT",
				ERROR,
				"CVD detects timeout while processing PostponedCmdQueue",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD detects timeout while processing PostponedCmdQueue",
				new LogParameter[]{TIME_INTERVAL, CMD}),

		new LogDefinition(
				"SEND_CMD_ERROR",
				ERROR,
				"CVD can not send command to the subscriber",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD can not send command to the subscriber, max error number has been reached",
				new LogParameter[]{CMD, SUBSCRIBER, ERROR_COUNTER}),

		new LogDefinition(
				"PUBLISHER_EXECUTE_ERROR",
				ERROR,
				"Publisher can not execute command",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"Publisher can not execute command",
				new LogParameter[]{PUBLISHER, ERROR_COUNTER,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition(
				"VERIFY_SOURCE_ADDRESS_ERROR",
				ERROR,
				"CVD Publisher.verifySourceAddress: receives rmi request from unexpected address",
				"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
				"CVD Publisher.verifySourceAddress: receives rmi request from unexpected address",
				new LogParameter[]{NODE_ID, IP_ADDRESS, IP_ADDRESSES}),

		new LogDefinition(
				"ADD_SUBSCRIBER_ERROR",
				ERROR,
				"Add Subscriber error",
				"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
				"Add Subscriber error", new LogParameter[]{NODE_ID,
						PUBLISHER, LogParameter.EXCEPTION_REASON}),

		new LogDefinition("INTRUSION_DETECTED", ERROR,
				"Intrusion detected",
				"If problem persist contact Cisco Technical Assistance Center",
				"Intrusion from unknown IP address detected",
				IP_ADDRESS),

		new LogDefinition("MODEL_NOT_FOUND", ERROR,
				"Model not found",
				"If problem persist contact Cisco Technical Assistance Center",
				"Model not found", new LogParameter[]{MODEL, POINTS}),

		new LogDefinition("NODE_REMOVE_ERROR", ERROR,
				"CVD can not remove node from Config",
				VERIFY_CONFIG_CONTACT_CISCO,
				"CVD can not remove node from Config",
				new LogParameter[]{NODE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("NODE_RESTART_ERROR", ERROR,
				"CVD can not restart local Node",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD can not restart Node",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("NODE_START_ERROR", ERROR,
				"CVD can not start local Node Manager",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD can not start local Node Manager",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("NODE_DEACTIVATE_ERROR", ERROR,
				"CVD can not deactivate local Node",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD can not deactivate local Node",
				LogParameter.EXCEPTION_REASON),

		new LogDefinition("NODE_IS_NOT_ACTIVE", ERROR,
				"CVD can not execute operation, because node is not active",
				"Verify, that CVD is running on the node",
				"CVD can not execute operation, because node is not active",
				new LogParameter[]{NODE_ID, OPERATION}),

		new LogDefinition(
				"MASTER_NOTIFICATION_ERROR",
				ERROR,
				"CVD Master publisher fail to notify external process",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD Master publisher fail to notify external process by TCP",
				new LogParameter[]{LogParameter.EXCEPTION_REASON}),
				

		new LogDefinition("MASTER_SESSION_ERROR", ERROR,
				"CVD Master session error",
				"If problem persist contact Cisco Technical Assistance Center",
				"CVD Master session error", new LogParameter[]{UNIQUE_ID,
						LogParameter.EXCEPTION_REASON}),

		new LogDefinition("SERVICE_INVALID",
				ERROR,
				"Service became invalid",
				"Reinstall server",
				"Service became invalid, because it carashed a few times",
				new LogParameter[]{NODE_ID, SERVICE_NAME}),

		new LogDefinition(
				"SERVICE_CHANGE_STATE",
				WARNING,
				"Service change state", "No actions needed",
				"Service change state", new LogParameter[]{NODE_ID,
						SERVICE_NAME, ELEMENT_STATE}),
						
		new LogDefinition("HEARTBEAT_MISSING_HEARTBEAT", NOTIFY,
				"CVD does not receive heartbeat from node for a long period",
				"No actions needed",
				"CVD does not receive heartbeat from node for a long period",
				new LogParameter[]{NODE_ID, TIME_INTERVAL}),
				
		new LogDefinition("NODE_LEAVE_CLUSTER", ERROR,
				"Node leave cluster",
				"No actions needed",
				"CVD does not receive heartbeats from the node. Probably it crash or shutdown",
				new LogParameter[]{NODE_ID}),
				
		new LogDefinition(
				"CHILD_SERVICE_NOT_FOUND",
				EMERGENCY,
				"Child Service Not Found",
				"If problem persist contact Cisco Technical Assistance Center",
				"Command could not be processed, because child Service not found",
				new LogParameter[]{SERVICE_NAME, CMD}),

                new LogDefinition("NODE_ADD_TO_CLUSTER_ERROR", ERROR,
                                "Node Can not be added to the cluster",
                                VERIFY_CONFIG_CONTACT_CISCO,
                                "Node Can not be added to the cluster",
                                new LogParameter[] { REASON, LogParameter.EXCEPTION_REASON }),

		new LogDefinition("CLUSTER_INCONSISTENT", ERROR,
				"Cluster is inconsistenet",
				VERIFY_CONFIG_CONTACT_CISCO,
				"Cluster is inconsistent",
				new LogParameter[]{REASON}),

                new LogDefinition("SET_NTP_SERVER_ERROR", ERROR,
                                "NTP server is not configured",
                                VERIFY_CONFIG_CONTACT_CISCO,
                                "NTP server is not configured",
                                new LogParameter[] { LogParameter.EXCEPTION_REASON }),

                new LogDefinition("INSTALL_JTAPI_ERROR",ERROR,
                                "Jtapi Client is not installed",
                                VERIFY_CONFIG_CONTACT_CISCO,
                                "Jtapi client is not installed", 
                                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
                                
                new LogDefinition("TIME_NOT_SYNCHRONIZED", FATAL,
                                "Time is not synchronized",
                                VERIFY_CONFIG_CONTACT_CISCO,
                                "Time is not synchronized", new LogParameter[] { LOCAL_NODE_ID,
                                                OTHER_NODE_ID }),
		
		new LogDefinition("AUTO_ADD_TO_CLUSTER_ERROR", ERROR,
				"Auto Add to Cluster Error",
				"If problem persist contact Cisco Technical Assistance Center",
				"Auto Add to Cluster Error",
				new LogParameter[] { LogParameter.EXCEPTION_REASON }),
				
		new LogDefinition("HAZELCAST_START_ERROR", ERROR,
                "Error in starting Hazelcast instance",
                "If problem persist contact Cisco Technical Assistance Center",
                "Failed to start hazelcast instance and join cluster",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
                
        new LogDefinition("DB_REPLICATION_TEARDOWN_ERROR", ERROR,
                "Failed to teardown IDS Replication setup",
                "Try IDS Replication teardown through CLI",
                "Failed to teardown IDS replication setup",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),
                
        new LogDefinition("CUIC_USERSYNC_ERROR", WARNING,
                "Reporting Capability User Sync to CUIC during component activation failed",
                "Click update on the page for assigning Historical Reporting capability to sync Reporting Users to CUIC",
                "Reporting Capability User Sync to CUIC during component activation failed",
                new LogParameter[] { LogParameter.EXCEPTION_REASON })

		};
	}
}
