/*
 * Defines fifteen log definitions, each keyed by a constant from Mnemonics and given a severity,
 * three texts and the parameters its messages carry. Ten entries log at ERROR: listener, service
 * and node start or stop failures, plus failure-reason updates. Keep-alive and destroy failures
 * log at ALERT, and deadlock, monitor thread failure and detected crashes log at EMERGENCY. Three
 * parameters local to this catalog, for a failure source, a process name and a service name, sit
 * beside the shared LogParameter ones. Concrete subclasses choose only the facility.
 */
package com.cisco.node.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

public abstract class LogCatalog
    extends ListLogCatalog
    implements Mnemonics
{

    /**
     * Only the facility varies by subclass; "NODE_MGR" and Locale.US are passed unchanged to
     * ListLogCatalog.
     */
    public LogCatalog(final String facility)
    {
        super(facility, "NODE_MGR", Locale.US);
    }
    
    /**
     * Used only by the NODE_MGR_STARTNODE_ERROR entry. Like PROC_NAME and SERVICE_NAME it is
     * static, so it is set during class initialization, before any instance can call getContents.
     */
    private static final LogParameter FAIL_REASON = new LogParameter("Opeartion failure source", "opeartion failure source", "String", "Identify what operation failed");

    /**
     * Returns a fresh array in a fixed order on each call. Severity constants such as ERROR, ALERT
     * and EMERGENCY reach this class through Mnemonics, which extends LogMnemonics, since
     * Constants declares only property keys.
     */
    protected LogDefinition[] getContents() {
        
        // Each entry lists its parameters in order; the service entries put their name parameter
        // before the exception reason, and the crash entry carries the service name alone.
        final LogDefinition logs[] = new LogDefinition[] {
            
            new LogDefinition(NODE_MGR_ADD_LISTENER_ERROR,
                              ERROR,
                              "Could not add Node listener",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Could not add node listener to node manager",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_REMOVE_LISTENER_ERROR,
                              ERROR,
                              "Could not remove Node listener",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Could not remove node listener from node manager",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_START_ERROR,
                              ERROR,
                              "Can't start service",
                              "Retry the operation and if problem persist contact Cisco Technical Assistance Center",
                              "Can't start service",
                              new LogParameter[] {
            SERVICE_NAME,
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_STOP_ERROR,
                              ERROR,
                              "Can't stop service",
                              "Retry the operation and if problem persist contact Cisco Technical Assistance Center",
                              "Can't stop service",
                              new LogParameter[] {
            SERVICE_NAME,
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_RESTART_ERROR,
                              ERROR,
                              "Can't restart service",
                              "Retry the operation and if problem persist contact Cisco Technical Assistance Center",
                              "Can't restart service",
                              new LogParameter[] {
            SERVICE_NAME,
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_ACTIVATE_ERROR,
                              ERROR,
                              "Can't activate the service",
                              "Retry the operation and if problem persist contact Cisco Technical Assistance Center",
                              "Can't activate the service",
                              new LogParameter[] {
            SERVICE_NAME,
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_DEACTIVATE_ERROR,
                              ERROR,
                              "Can't deactivate the service",
                              "Retry the operation and if problem persist contact Cisco Technical Assistance Center",
                              "Can't deactivate the service",
                              new LogParameter[] {
            PROC_NAME,
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_STARTNODE_ERROR,
                              ERROR,
                              "Can't start the node manager and its controlled processes",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Can't start the node manager and its controlled processes",
                              new LogParameter[] {
            FAIL_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_STOPNODE_ERROR,
                              ERROR,
                              "Can't stop and restart the node manager and its controlled processes",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Can't stop and restart the node manager and its controlled processes",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_KEEP_ALIVE_ERROR,
                              ALERT,
                              "Node Manager keep alive ping failed",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Node manager keep alive ping failed",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_DESTROY_ERROR,
                              ALERT,
                              "Destroy Node Manager failed",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Destroy the native node manager failed",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SETFAILUREREASON_ERROR,
                              ERROR,
                              "Set service failure reason failed",
                              "No actions needed",
                              "Set a service failure reason to display in Unified CCX Administration failed",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(GENERAL_JVM_DEADLOCK_ERROR,
                              EMERGENCY,
                              "A JVM deadlock has been detected",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "A JVM deadlock has been detected. Copy out any JVM.log under log/MCVD MADM MIVR directory",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_MONITOR_THREAD_FAILED,
                              EMERGENCY,
                              "Node manager service Monitor thread failed",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Node manager service Monitor thread failed",
                              new LogParameter[] {
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(NODE_MGR_SERVICE_CRASH_DETECTED,
                              EMERGENCY,
                              "Node manager detected service crash",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Node manager detected service crash",
                              new LogParameter[] {
            SERVICE_NAME,
                              }),
            
        };
        
        return logs;
    
    }
    // Custom parameter
    private final static LogParameter PROC_NAME = new LogParameter("process name", "process name", "String", "Name of the process in the operation");
    /**
     * Shared by the start, stop, restart, activate and crash-detected entries, while PROC_NAME
     * above serves only the deactivate entry. Both are initialized with the class, so declaring
     * them after getContents does not leave them null when it runs.
     */
    private final static LogParameter SERVICE_NAME = new LogParameter("service name", "service name", "String", "Name of the service in the operation");
}
