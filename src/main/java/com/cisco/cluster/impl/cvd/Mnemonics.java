/*
 * Holds only String constants, with no methods or state; every field in an interface is implicitly
 * public, static and final, so the repeated modifiers add nothing. Each value here is its own
 * field name, except TRACE_SUB_FACILITY_NAME and SYSAPP_FLAG_ERROR, and all values are distinct
 * from one another. Because each initializer is a compile-time constant, the Java compiler copies
 * the string into every class that references it. A changed value therefore reaches a caller only
 * after that caller is recompiled.
 */
package com.cisco.cluster.impl.cvd;

/**
 * Trace mnemonics for cvd module (CVD).
 */
public interface Mnemonics
{
  /**
   * Its value "CVD" is short, unlike the event strings below, so it does not equal its own field
   * name.
   */
  public final static String TRACE_SUB_FACILITY_NAME = "CVD";

  // module initializing
  public final static String CVD_INITIALIZING = "CVD_INITIALIZING";
  public final static String CVD_INITIALIZING_ERROR = "CVD_INITIALIZING_ERROR";
  public final static String CVD_INITIALIZING_COMPLETED = "CVD_INITIALIZING_COMPLETED";
  public final static String CVD_COMPLETED = "CVD_COMPLETED";

  // Cluster Node
  public final static String CVD_ARCHIVE_LISTNER_REGISTER_ERROR = "CVD_ARCHIVE_LISTNER_REGISTER_ERROR";
  /**
   * The value repeats the field name letter for letter, including its spelling. Renaming the field
   * without editing the string, or the reverse, makes the two differ, and only the string value is
   * ever emitted.
   */
  public final static String CVD_W1UPGRADE_LISTNER_REGISTER_ERROR = "CVD_W1UPGRADE_LISTNER_REGISTER_ERROR";
  public final static String CVD_REGISTER_SUBSCRIBER_ERROR = "CVD_REGISTER_SUBSCRIBER_ERROR";
  public final static String REBOOT_ON_CVD_REGISTER_SUBSCRIBER_ERROR = "REBOOT_ON_CVD_REGISTER_SUBSCRIBER_ERROR";
  /**
   * This value differs from NODE_UPDATE_ERROR in the database group, so an equality check against
   * one will not match the other.
   */
  public final static String CVD_NODE_UPDATE_ERROR = "CVD_NODE_UPDATE_ERROR";
  public final static String SUBSCRIBER_NOT_FOUND = "SUBSCRIBER_NOT_FOUND";
  public final static String SEND_CMD_ERROR = "SEND_CMD_ERROR";
  public final static String PUBLISHER_EXECUTE_ERROR = "PUBLISHER_EXECUTE_ERROR";
  public final static String VERIFY_SOURCE_ADDRESS_ERROR = "VERIFY_SOURCE_ADDRESS_ERROR";
  public final static String ADD_SUBSCRIBER_ERROR = "ADD_SUBSCRIBER_ERROR";
  public final static String INTRUSION_DETECTED = "INTRUSION_DETECTED";
  public final static String NODE_CONFIG_ERROR = "NODE_CONFIG_ERROR";
  public final static String NODE_REMOVE_CFGERROR = "NODE_REMOVE_CFGERROR";
  public final static String NODE_MODIFY_CFGERROR = "NODE_MODIFY_CFGERROR";
  public final static String CLUSTER_CONFIG_ERROR = "CLUSTER_CONFIG_ERROR";
  public final static String ACCESS_CONFIG_ERROR = "ACCESS_CONFIG_ERROR";
  public final static String THROWS_KEEP_ALIVE_EXCEPTION = "THROWS_KEEP_ALIVE_EXCEPTION";
  public final static String RESTART_REQUESTED = "RESTART_REQUESTED";
  public final static String CONVERGENCE_TOO_LONG = "CONVERGENCE_TOO_LONG";
  public final static String CLUSTER_SNAPSHOT_ON_RESTART = "CLUSTER_SNAPSHOT_ON_RESTART";
  /**
   * The spelling in the value is kept identical to the field name. Changing it alters the text
   * produced wherever the constant is used.
   */
  public final static String DUBLICATE_COMPUTER_NAME = "DUBLICATE_COMPUTER_NAME";
  public final static String START_NODE_MANAGER_ERROR = "START_NODE_MANAGER_ERROR";
  public final static String WRONG_LOCAL_IP_ADDRESS = "WRONG_LOCAL_IP_ADDRESS";
  public final static String CONVERGENCE_NOT_COMPLETED = "CONVERGENCE_NOT_COMPLETED";
  public final static String MERGE_PARTITIONS_ERROR = "MERGE_PARTITIONS_ERROR";

  // Cluster Master Service
  public final static String MASTER_REJECTS_UPDATE = "MASTER_REJECTS_UPDATE";
  public final static String MASTER_POSTPONED_CMD = "MASTER_POSTPONED_CMD";
  public final static String MASTER_DETECTS_NODE_JOIN = "MASTER_DETECTS_NODE_JOIN";
  public final static String MASTER_REJECTS_NODE_JOIN = "MASTER_REJECTS_NODE_JOIN";
  public final static String MASTER_UPDATE_ERROR = "MASTER_UPDATE_ERROR";
  public final static String MASTER_SERVICE_NOT_FOUND = "MASTER_SERVICE_NOT_FOUND";
  public final static String MASTER_NOTIFICATION_ERROR = "MASTER_NOTIFICATION_ERROR";
  public final static String MASTER_SESSION_ERROR = "MASTER_SESSION_ERROR";
  public final static String MULTIPLE_MASTERS_DETECTED = "MULTIPLE_MASTERS_DETECTED";

  // Cluster database
  public final static String NODE_NOT_FOUND = "NODE_NOT_FOUND";
  /**
   * This is a separate string from NODE_NOT_FOUND; it only starts with the same characters. A
   * prefix or startsWith test on NODE_NOT_FOUND would also match this value, and
   * NODE_NOT_FOUND_IN_CONFIG too.
   */
  public final static String NODE_NOT_FOUND_FOR_CMD = "NODE_NOT_FOUND_FOR_CMD";
  public final static String NODE_NOT_IN_CLUSTER = "NODE_NOT_IN_CLUSTER";
  public final static String NODE_NOT_FOUND_IN_CONFIG = "NODE_NOT_FOUND_IN_CONFIG";
  public final static String NODE_READ_ERROR = "NODE_READ_ERROR";
  public final static String NODE_UPDATE_ERROR = "NODE_UPDATE_ERROR";
  public final static String NODE_SYNCHRONIZE_STATE_ERROR = "NODE_SYNCHRONIZE_STATE_ERROR";
  public final static String NODE_GET_UPDATE_ERROR = "NODE_GET_UPDATE_ERROR";
  public final static String NODE_REMOVE_ERROR = "NODE_REMOVE_ERROR";
  public final static String NODE_RESTART_ERROR = "NODE_RESTART_ERROR";
  public final static String NODE_DEACTIVATE_ERROR = "NODE_DEACTIVATE_ERROR";
  public final static String NODE_IS_NOT_ACTIVE = "NODE_IS_NOT_ACTIVE";
  public final static String NODE_START_ERROR = "NODE_START_ERROR";
  public final static String NODE_LEAVE_CLUSTER = "NODE_LEAVE_CLUSTER";
  public final static String NODE_ADD_TO_CLUSTER_ERROR = "NODE_ADD_TO_CLUSTER_ERROR";

  // Component
  public final static String COMPONENT_ALREADY_ENABLED = "COMPONENT_ALREADY_ENABLED";
  public final static String COMPONENT_ALREADY_DISABLED = "COMPONENT_ALREADY_DISABLED";
  public final static String COMPONENT_MAX_ENABLED_REACHED = "COMPONENT_MAX_ENABLED_REACHED";
  public final static String COMPONENT_HISTORICAL_ENABLED = "COMPONENT_HISTORICAL_ENABLED";
  public final static String COMPONENT_CONFIG_DISABLED = "COMPONENT_CONFIG_DISABLED";
  public final static String COMPONENT_PRIMARY_NOT_ACTIVE = "COMPONENT_PRIMARY_NOT_ACTIVE";
  public final static String COMPONENT_DISABLE_PRIMARY = "COMPONENT_DISABLE_PRIMARY";
  public final static String COMPONENT_PRIMARY_DISABLED = "COMPONENT_PRIMARY_DISABLED";
  public final static String COMPONENT_INVALID_DATABASE = "COMPONENT_INVALID_DATABASE";
  public final static String COMPONENT_ALREADY_PRIMARY = "COMPONENT_ALREADY_PRIMARY";
  public final static String COMPONENT_ALREADY_VALID = "COMPONENT_ALREADY_VALID";
  public final static String COMPONENT_ALREADY_INVALID = "COMPONENT_ALREADY_INVALID";
  public final static String COMPONENT_ID_NOT_FOUND = "COMPONENT_ID_NOT_FOUND";
  public final static String COMPONENT_DISABLE_ERROR = "COMPONENT_DISABLE_ERROR";
  public final static String COMPONENT_ENABLE_ERROR = "COMPONENT_ENABLE_ERROR";
  public final static String COMPONENT_SET_CDS_ERROR = "COMPONENT_SET_CDS_ERROR";
  public final static String COMPONENT_CLEAR_INVALID_DATABASE_ERROR = "COMPONENT_CLEAR_INVALID_DATABASE_ERROR";
  public final static String COMPONENT_OPERATION_NOT_SUPPORTED = "COMPONENT_OPERATION_NOT_SUPPORTED";
  public final static String COMPONENT_REMOVE_ERROR = "COMPONENT_REMOVE_ERROR";
  public final static String COMPONENT_REPLICATION_ENABLE_ERROR = "COMPONENT_REPLICATION_ENABLE_ERROR";
  public final static String COMPONENT_SWITCH_PUBLISHER_ERROR = "COMPONENT_SWITCH_PUBLISHER_ERROR";

  // Service
  public final static String SERVICE_STOP_LAST_ADMIN = "SERVICE_STOP_LAST_ADMIN";
  public final static String SERVICE_START_DISABLED = "SERVICE_START_DISABLED";
  public final static String SERVICE_NOT_FOUND = "SERVICE_NOT_FOUND";
  public final static String SERVICE_ID_NOT_FOUND = "SERVICE_ID_NOT_FOUND";
  public final static String SERVICE_START_ERROR = "SERVICE_START_ERROR";
  public final static String SERVICE_STOP_ERROR = "SERVICE_STOP_ERROR";
  public final static String SERVICE_RESTART_ERROR = "SERVICE_RESTART_ERROR";
  public final static String SERVICE_ACTIVATE_ERROR = "SERVICE_ACTIVATE_ERROR";
  public final static String SERVICE_DEACTIVATE_ERROR = "SERVICE_DEACTIVATE_ERROR";
  public final static String SERVICE_NOT_FOUND_ON_LOCAL_NODE = "SERVICE_NOT_FOUND_ON_LOCAL_NODE";
  public final static String SERVICE_ILLEGAL_REQUEST = "SERVICE_ILLEGAL_REQUEST";
  public final static String SERVICE_OPERATION_NOT_SUPPORTED = "SERVICE_OPERATION_NOT_SUPPORTED";
  public final static String SERVICE_INVALID = "SERVICE_INVALID";
  public final static String SERVICE_CHANGE_STATE = "SERVICE_CHANGE_STATE";

  /**
   * This constant sits with the Service group but has no prefix in common with it. A check that
   * selects constants by the SERVICE_ prefix would miss it.
   */
  public final static String CHILD_SERVICE_NOT_FOUND = "CHILD_SERVICE_NOT_FOUND";

  // Heartbeat
  public final static String HEARTBEAT_REMOVE_NODE = "HEARTBEAT_REMOVE_NODE";
  public final static String HEARTBEAT_SUSPECT_NODE_CRASH = "HEARTBEAT_SUSPECT_NODE_CRASH";
  public final static String HEARTBEAT_MISSING_HEARTBEAT = "HEARTBEAT_MISSING_HEARTBEAT";

  // Mutex
  public final static String MUTEX_DROP = "MUTEX_DROP";
  public final static String MUTEX_PROCESS_ERROR = "MUTEX_PROCESS_ERROR";

  // misc
  public final static String WRONG_IP_ADDRESS = "WRONG_IP_ADDRESS";

  public final static String SQL_ALIAS_ERROR = "SQL_ALIAS_ERROR";

  public final static String DB_REPLICATION_TEARDOWN_ERROR = "DB_REPLICATION_TEARDOWN_ERROR";

  public final static String MODEL_NOT_FOUND = "MODEL_NOT_FOUND";
  
  // tplocal
  public final static String REJOIN_CLUSTER_LEAVE = "REJOIN_CLUSTER_LEAVE";
  public final static String REJOIN_CLUSTER_JOIN = "REJOIN_CLUSTER_JOIN";

  // dispatcher
  public final static String CVD_DISPATCH_CMD_ERROR = "CVD_DISPATCH_CMD_ERROR";

  /**
   * These postponed-queue values carry no CVD_DISPATCH_ prefix. Code that groups dispatcher events
   * by that prefix would catch only CVD_DISPATCH_CMD_ERROR and CVD_DISPATCH_POSTPONED_ERROR.
   */
  public final static String SAVE_IN_POSTPONED_QUEUE = "SAVE_IN_POSTPONED_QUEUE";
  public final static String POSTPONED_CMD_TIMEOUT = "POSTPONED_CMD_TIMEOUT";
  public final static String CVD_DISPATCH_POSTPONED_ERROR = "CVD_DISPATCH_POSTPONED_ERROR";
  
  // NTP 
  public final static String SET_NTP_SERVER_ERROR = "SET_NTP_SERVER_ERROR";
  public final static String INSTALL_JTAPI_ERROR = "INSTALL_JTAPI_ERROR";
  
  // admin 
  public final static String CLUSTER_INCONSISTENT = "CLUSTER_INCONSISTENT";

  // time sync
  public final static String TIME_NOT_SYNCHRONIZED = "TIME_NOT_SYNCHRONIZED";

  // autoadd
  public final static String AUTO_ADD_TO_CLUSTER_ERROR = "AUTO_ADD_TO_CLUSTER_ERROR";

  // Hazelcast
  public final static String HAZELCAST_START_ERROR = "HAZELCAST_START_ERROR";
  
  //System Applications Mnemonics
  public final static String SYSAPP_INIT_FAILURE = "SYSAPP_INIT_FAILURE";
  public final static String SYSAPP_THREAD_FAILURE = "SYSAPP_THREAD_FAILURE";
  public final static String SYSAPP_LICENSE_ERROR = "SYSAPP_LICENSE_ERROR";
  public final static String SYSAPP_REG_ERROR = "SYSAPP_REG_ERROR";
  public final static String SYSAPP_INITREG_ERROR = "SYSAPP_INITREG_ERROR";
  public final static String SYSAPP_CREATEREG_ERROR = "SYSAPP_CREATEREG_ERROR";
  public final static String SYSAPP_NMINFO_ERROR = "SYSAPP_NMINFO_ERROR";
  /**
   * The value "SYSAPP_ENABLEFLAG_ERROR" is not the field name. Output produced through
   * SYSAPP_FLAG_ERROR therefore shows the longer text, and a search for the field name will not
   * find it.
   */
  public final static String SYSAPP_FLAG_ERROR = "SYSAPP_ENABLEFLAG_ERROR";
  public final static String SYSAPP_LICENSE_OBSERVER_ERROR = "SYSAPP_LICENSE_OBSERVER_ERROR";

  public final static String CUIC_USERSYNC_ERROR = "CUIC_USERSYNC_ERROR";
  public final static String CUIC_NOT_ACTIVE_ERROR = "CUIC_NOT_ACTIVE_ERROR";
  public final static String CUIC_REST_CLIENT_ERROR = "CUIC_REST_CLIENT_ERROR";
}
