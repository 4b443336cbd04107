/*
 * Holds string constants that serve as message keys. As interface fields they are implicitly
 * public, static and final, so a class can read them qualified or implement the interface to use
 * them unqualified.
 */
package com.cisco.cluster.impl.manager;

/** 
* Mnemonic label definitions.
*/ 
public interface Mnemonics {
        
// initialise mnemonic strings

public static final java.lang.String TRACE_SUB_FACILITY_NAME = "CLUSTER_MGR"; //$NON-NLS-1$
/**
 * From here on each constant's value spells its own name exactly, so the name seen in code and the
 * key passed at runtime match. Keep the two in step when adding or renaming a constant.
 */
public static final java.lang.String MANAGER_INITIALIZING_ERROR = "MANAGER_INITIALIZING_ERROR"; //$NON-NLS-1$
public static final java.lang.String MANAGER_INITIALIZING_COMPLETED = "MANAGER_INITIALIZING_COMPLETED"; //$NON-NLS-1$
public static final java.lang.String THROWS_KEEP_ALIVE_EXCEPTION = "THROWS_KEEP_ALIVE_EXCEPTION"; //$NON-NLS-1$
/**
 * The trailing //$NON-NLS-1$ marker tells the Eclipse string externalization check that the
 * literal is not text to translate. Keep it on any new line.
 */
public static final java.lang.String RESTART_REQUESTED = "RESTART_REQUESTED"; //$NON-NLS-1$
public static final java.lang.String MANAGER_CONNECTION_TO_PUBLISHER_LOST = "MANAGER_CONNECTION_TO_PUBLISHER_LOST"; //$NON-NLS-1$
public static final java.lang.String REMOTE_EXCEPTION_1 = "REMOTE_EXCEPTION_1"; //$NON-NLS-1$
public static final java.lang.String REMOTE_EXCEPTION_2 = "REMOTE_EXCEPTION_2"; //$NON-NLS-1$
public static final java.lang.String REMOTE_NOTIFY_1 = "REMOTE_NOTIFY_1"; //$NON-NLS-1$
public static final java.lang.String NODE_READ_ERROR = "NODE_READ_ERROR"; //$NON-NLS-1$
/**
 * The value repeats the constant's spelling letter for letter, including the doubled final R, so
 * any lookup must use that exact string.
 */
public static final java.lang.String GET_NODE_UPDATE_ERRORR = "GET_NODE_UPDATE_ERRORR"; //$NON-NLS-1$
public static final java.lang.String READ_CLUSTER_ERROR = "READ_CLUSTER_ERROR"; //$NON-NLS-1$
public static final java.lang.String MANAGER_DISPATCH_ERROR = "MANAGER_DISPATCH_ERROR"; //$NON-NLS-1$
public static final java.lang.String ILLEGAL_CLUSTER_NAME = "ILLEGAL_CLUSTER_NAME"; //$NON-NLS-1$
public static final java.lang.String READ_ERROR_CLUSTER_NAME = "READ_ERROR_CLUSTER_NAME"; //$NON-NLS-1$
/**
 * These are compile-time constants, so classes that use them inline the value. Changing a value
 * requires recompiling every using class, or those classes keep the old string.
 */
public static final java.lang.String DYNAMIC_LICENSE_NOT_DEFINED = "DYNAMIC_LICENSE_NOT_DEFINED"; //$NON-NLS-1$
public static final java.lang.String CLUSTER_SNAPSHOT_ON_ERROR = "CLUSTER_SNAPSHOT_ON_ERROR"; //$NON-NLS-1$
public static final java.lang.String CONVERGENCE_NOT_FOUND_ERROR = "CONVERGENCE_NOT_FOUND_ERROR"; //$NON-NLS-1$
public static final java.lang.String MEMORY_DUMP_ERROR = "MEMORY_DUMP_ERROR"; //$NON-NLS-1$
public static final java.lang.String SET_VMOPTION_ERROR = "SET_VMOPTION_ERROR"; //$NON-NLS-1$
public static final java.lang.String SEMAPHORE_NOT_FOUND_ERROR = "SEMAPHORE_NOT_FOUND_ERROR"; //$NON-NLS-1$
public static final java.lang.String LICENSE_OBSERVER_ERROR = "LICENSE_OBSERVER_ERROR"; //$NON-NLS-1$
public static final java.lang.String ACCESS_CONFIG_DATA_ERROR = "ACCESS_CONFIG_DATA_ERROR"; //$NON-NLS-1$
public static final java.lang.String GET_PUBLISHER_TIMEOUT_ERROR = "GET_PUBLISHER_TIMEOUT_ERROR"; //$NON-NLS-1$
public static final java.lang.String NODE_NOT_FOUND_FOR_CMD = "NODE_NOT_FOUND_FOR_CMD"; //$NON-NLS-1$
public static final java.lang.String NODE_UPDATE_ERROR = "NODE_UPDATE_ERROR"; //$NON-NLS-1$
public static final java.lang.String NODE_SYNCHRONIZE_STATE_ERROR = "NODE_SYNCHRONIZE_STATE_ERROR"; //$NON-NLS-1$
public static final java.lang.String NODE_INVALID = "NODE_INVALID"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_PRIMARY_REMOVED = "COMPONENT_PRIMARY_REMOVED"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_PRIMARY_CHANGED_ERROR = "COMPONENT_PRIMARY_CHANGED_ERROR"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_SET_PRIMARY_NOT_SUPPORTED = "COMPONENT_SET_PRIMARY_NOT_SUPPORTED"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_CLEAR_PRIMARY_NOT_SUPPORTED = "COMPONENT_CLEAR_PRIMARY_NOT_SUPPORTED"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_ID_NOT_FOUND_ERROR = "COMPONENT_ID_NOT_FOUND_ERROR"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_ALREADY_PRIMARY = "COMPONENT_ALREADY_PRIMARY"; //$NON-NLS-1$
public static final java.lang.String COMPONENT_CLEAR_PRIMARY_ERROR = "COMPONENT_CLEAR_PRIMARY_ERROR"; //$NON-NLS-1$
public static final java.lang.String SERVICE_ID_NOT_FOUND_ERROR = "SERVICE_ID_NOT_FOUND_ERROR"; //$NON-NLS-1$
public static final java.lang.String MASTER_UPDATE_ERROR = "MASTER_UPDATE_ERROR"; //$NON-NLS-1$
public static final java.lang.String MASTER_SERVICE_NOT_FOUND = "MASTER_SERVICE_NOT_FOUND"; //$NON-NLS-1$
/**
 * MasterImpl passes this same key to Log.getLog().log as the literal "MASTER_ELECTION_ERROR", not
 * through this constant, so a changed value here would not reach those log calls.
 */
public static final java.lang.String MASTER_ELECTION_ERROR = "MASTER_ELECTION_ERROR"; //$NON-NLS-1$
public static final java.lang.String JMS_BROKER_SERVICE_START_ERROR = "JMS_BROKER_SERVICE_START_ERROR"; //$NON-NLS-1$

}
