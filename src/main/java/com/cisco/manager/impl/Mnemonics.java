/*
 * Defines string mnemonic keys for manager log events, and each constant's value is exactly its
 * own field name, so no two values in this interface collide. The interface extends LogMnemonics
 * and Constants, so a class that implements it, as ManagerValve does, can use all three sets of
 * constants unqualified. ManagerValve passes MANAGER_INTERCEPT_WARNING as the first argument to
 * Log.log, so the string value, not the field name, is what reaches the logger.
 */
package com.cisco.manager.impl;

import com.cisco.log.LogMnemonics;

/**
 * Holds only constants. Interface fields are implicitly public static final, so the repeated
 * modifiers below change nothing, and a class gets them by implementing the interface rather than
 * by creating an instance.
 */
public interface Mnemonics
    extends LogMnemonics, Constants {
  /**
   * Every value here matches its field name character for character, and editing one without the
   * other would give a key that no longer matches its identifier.
   */
  public static final String THREADS_DUMP = "THREADS_DUMP";
  /**
   * These are compile-time constant strings, so the compiler copies their values into calling
   * classes, and a changed value takes effect there only after those callers are recompiled.
   */
  public static final String APP_SVC_INIT_ERROR = "APP_SVC_INIT_ERROR";
  public static final String APP_MGR_INIT_ERROR = "APP_MGR_INIT_ERROR";
  public static final String EXPR_MGR_INIT_ERROR = "EXPR_MGR_INIT_ERROR";
  public static final String DOC_MGR_INIT_ERROR = "DOC_MGR_INIT_ERROR";
  public static final String HOLIDAY_MGR_INIT_ERROR = "HOLIDAY_MGR_INIT_ERROR";
  public static final String EXECUTOR_MGR_INIT_ERROR = "EXECUTOR_MGR_INIT_ERROR";
  public static final String PROMPT_MGR_INIT_ERROR = "PROMPT_MGR_INIT_ERROR";
  public static final String GRAMMAR_MGR_INIT_ERROR = "GRAMMAR_MGR_INIT_ERROR";
  public static final String CHANNEL_MGR_INIT_ERROR = "CHANNEL_MGR_INIT_ERROR";
  public static final String CONTACT_MGR_INIT_ERROR = "CONTACT_MGR_INIT_ERROR";
  public static final String SESSION_MGR_INIT_ERROR = "SESSION_MGR_INIT_ERROR";
  public static final String RTPPORT_MGR_INIT_ERROR = "RTPPORT_MGR_INIT_ERROR";
  /**
   * These monitor and sync keys are plain strings like the rest, and nothing here ties them to a
   * level or message text; for the RMI key, RMILogCatalog does that with a LogDefinition.
   */
  public static final String APP_CFG_MONITOR_FAIL = "APP_CFG_MONITOR_FAIL";
  public static final String SYS_CFG_MONITOR_FAIL = "SYS_CFG_MONITOR_FAIL";
  public static final String SYS_CFG_SYNC_FAIL = "SYS_CFG_SYNC_FAIL";
  public static final String APP_CFG_SYNC_FAIL = "APP_CFG_SYNC_FAIL";
  public static final String CURRENCY_CFG_MONITOR_FAIL = "CURRENCY_CFG_MONITOR_FAIL";
  public static final String DEFAULT_CURRENCY_UPDATE = "DEFAULT_CURRENCY_UPDATE";
  public static final String REMOTE_ACCESS_GRANTED = "REMOTE_ACCESS_GRANTED";
  public static final String REMOTE_ACCESS_DENIED = "REMOTE_ACCESS_DENIED";
  public static final String MGRMGR_BEAN_ERROR = "MGRMGR_BEAN_ERROR";
  public static final String MGRMGR_ROOTDIR_ERROR = "MGRMGR_ROOTDIR_ERROR";
  public static final String MGRMGR_KEEPALIVE_EXCPT = "MGRMGR_KEEPALIVE_EXCPT";
  public static final String RMI_CONFIG_ERROR = "RMI_CONFIG_ERROR";
  public static final String MGR_INIT_ERROR = "MGR_INIT_ERROR";
  public static final String MGR_INIT_FAIL = "MGR_INIT_FAIL";
  public static final String MGR_ALREADY_INIT = "MGR_ALREADY_INIT";
  public static final String THREAD_DEATH_EXCEPTION = "THREAD_DEATH_EXCEPTION";
  public static final String UNRECOVERABLE_ERROR = "UNRECOVERABLE_ERROR";
  public static final String MGRMGR_INIT_FAIL = "MGRMGR_INIT_FAIL";
  public static final String MGRMGR_START_FAIL = "MGRMGR_START_FAIL";
  public static final String MGRMGR_SHUTDOWN_FAIL = "MGRMGR_SHUTDOWN_FAIL";
  public static final String MGRMGR_PERFMON_INIT_FAIL = "MGRMGR_PERFMON_INIT_FAIL";
  public static final String MGRMGR_PERFMON_INIT_SUCCESS = "MGRMGR_PERFMON_INIT_SUCCESS";
  /**
   * This long key is written out in full like every other, so any lookup or search on the logged
   * string must use the exact text.
   */
  public static final String LOCAL_AND_REMOTE_PROPERTIES_HAVE_DIFFERENT_VERSIONS = "LOCAL_AND_REMOTE_PROPERTIES_HAVE_DIFFERENT_VERSIONS";
  public static final String REGISTRY_INIT_ERROR = "REGISTRY_INIT_ERROR";
  public static final String CUSTOM_PROP_NOT_FOUND = "CUSTOM_PROP_NOT_FOUND";
  public static final String CLASSPATH_NOT_FOUND = "CLASSPATH_NOT_FOUND";
  public static final String CLASSPATH_NOT_LOADED = "CLASSPATH_NOT_LOADED";
  public static final String WEB_SERVICE_ERROR = "WEB_SERVICE_ERROR";
  public static final String MANAGER_INTERCEPT_ERROR = "MANAGER_INTERCEPT_ERROR";
  /**
   * ManagerValve.insert logs this key in two cases: when a newly placed valve sits behind an
   * earlier entry whose prefix the new prefix starts with, and when the chain grows past 20
   * entries. For example, inserting "/sessions/running/1" at index 2 after "/sessions/running" at
   * index 1 triggers it, because counter 1 is less than 2 and the startsWith test holds.
   */
  public static final String MANAGER_INTERCEPT_WARNING = "MANAGER_INTERCEPT_WARNING";
  public static final String BOOTSTRAP_SYNC_ERROR = "BOOTSTRAP_SYNC_ERROR";
  public static final String MGR_CONFIG_ERROR = "MGR_CONFIG_ERROR";
  public static final String MGR_XML_PARSE_ERROR = "MGR_XML_PARSE_ERROR";
  public static final String BOOTSTRAP_INIT_ERROR = "BOOTSTRAP_INIT_ERROR";
  public static final String MGRMGR_KEEPALIVE_EXCPT_CANCEL = "MGRMGR_KEEPALIVE_EXCPT_CANCEL";
  public static final String HOSTFILE_ERROR = "HOSTFILE_ERROR";
  public static final String CONFIG_MGR_GET_REMOTEPROP_ERROR = "CONFIG_MGR_GET_REMOTEPROP_ERROR";
  public static final String CONFIG_MGR_GENERAL_ERROR = "CONFIG_MGR_GENERAL_ERROR";
  public static final String REGISTRY_RETRY_INFO = "REGISTRY_RETRY_INFO";
  public static final String REGISTRY_RETRY_ERROR = "REGISTRY_RETRY_ERROR";
  public static final String RMI_CREATE_ERROR = "RMI_CREATE_ERROR";
  public static final String RMI_FAILURE_RETRY = "RMI_FAILURE_RETRY";
  public static final String CONFIG_SCHEMA_CHANGE = "CONFIG_SCHEMA_CHANGE";
  public static final String STUB_HASCHANGED = "STUB_HASCHANGED";
  public static final String CONFIG_MGR_OUT_OF_SERVICE = "CONFIG_MGR_OUT_OF_SERVICE";
  public static final String CONFIG_OBJECT_SAVE_FAIL = "CONFIG_OBJECT_SAVE_FAIL";
  public static final String SAVE_FAILED = "SAVE_FAILED";
  public static final String READ_ERROR = "READ_ERROR";
  public static final String CLUSTER_RMI_REBIND_FAILED = "CLUSTER_RMI_REBIND_FAILED";
  public static final String SCHEMA_EXISTS = "SCHEMA_EXISTS";
  public static final String DELETE_ERROR = "DELETE_ERROR";
  public static final String NO_BASERECORD = "NO_BASERECORD";
  public static final String DB_ACCESS_ERROR = "DB_ACCESS_ERROR";
  public static final String NO_DB_RECORD = "NO_DB_RECORD";
  public static final String GET_DEFAULT_USER_ERROR = "GET_DEFAULT_USER_ERROR";
  public static final String CLUSTER_DOWN_ERROR = "CLUSTER_DOWN_ERROR";
  public static final String NULL_CONFIG_MANAGER_CONTEXT_ERROR = "NULL_CONFIG_MANAGER_CONTEXT_ERROR";
  public static final String NULL_CONFIG_MANAGER_SERVICE_ERROR = "NULL_CONFIG_MANAGER_SERVICE_ERROR";
  public static final String NULL_CONFIG_QUERY_ERROR = "NULL_CONFIG_QUERY_ERROR";
  public static final String NULL_CONFIG_LISTENER_ERROR = "NULL_CONFIG_LISTENER_ERROR";
  public static final String NETWORK_FAILURE_DETECTED = "NETWORK_FAILURE_DETECTED";
  public static final String RMI_PORT_CONFIGURATION_FAILURE = "RMI_PORT_CONFIGURATION_FAILURE";
  public static final String IP_ADDRESS_UPDATE = "IP_ADDRESS_UPDATE";
  public static final String IP_HOSTNAME_UPDATE = "IP_HOSTNAME_UPDATE";
  public static final String HIGH_MEM_USAGE = "HIGH_MEM_USAGE";
  public static final String MEMORY_USAGE_EXCEEDED_THRESHOLD = "MEMORY_USAGE_EXCEEDED_THRESHOLD";
}
