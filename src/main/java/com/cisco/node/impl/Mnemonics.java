/*
 * Declares the fifteen mnemonic keys that node LogCatalog uses for its definitions, each value
 * equal to its constant's name. Extending LogMnemonics and Constants lets implementers use
 * severity names and property keys without qualification.
 */
package com.cisco.node.impl;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics, Constants
{
    
    
    /**
     * Values repeat their constant names exactly, so changing a value changes the key under which
     * LogCatalog registers that definition.
     */
    public static final String NODE_MGR_ADD_LISTENER_ERROR = "NODE_MGR_ADD_LISTENER_ERROR";
    
    public static final String NODE_MGR_REMOVE_LISTENER_ERROR = "NODE_MGR_REMOVE_LISTENER_ERROR";
    
    public static final String NODE_MGR_SERVICE_START_ERROR = "NODE_MGR_SERVICE_START_ERROR";
    
    public static final String NODE_MGR_SERVICE_STOP_ERROR = "NODE_MGR_SERVICE_STOP_ERROR";
    
    public static final String NODE_MGR_SERVICE_RESTART_ERROR = "NODE_MGR_SERVICE_RESTART_ERROR";
    
    public static final String NODE_MGR_SERVICE_ACTIVATE_ERROR = "NODE_MGR_SERVICE_ACTIVATE_ERROR";
    
    public static final String NODE_MGR_SERVICE_DEACTIVATE_ERROR = "NODE_MGR_SERVICE_DEACTIVATE_ERROR";
    
    public static final String NODE_MGR_STARTNODE_ERROR = "NODE_MGR_STARTNODE_ERROR";
    
    public static final String NODE_MGR_STOPNODE_ERROR = "NODE_MGR_STOPNODE_ERROR";
    
    public static final String NODE_MGR_KEEP_ALIVE_ERROR = "NODE_MGR_KEEP_ALIVE_ERROR";
    
    public static final String NODE_MGR_DESTROY_ERROR = "NODE_MGR_DESTROY_ERROR";
    
    public static final String NODE_MGR_SETFAILUREREASON_ERROR = "NODE_MGR_SETFAILUREREASON_ERROR";
    
    public static final String GENERAL_JVM_DEADLOCK_ERROR = "GENERAL_JVM_DEADLOCK_ERROR";
    
    public static final String NODE_MGR_SERVICE_CRASH_DETECTED = "NODE_MGR_SERVICE_CRASH_DETECTED";
    
    public static final String NODE_MGR_SERVICE_MONITOR_THREAD_FAILED = "NODE_MGR_SERVICE_MONITOR_THREAD_FAILED";
    
}
