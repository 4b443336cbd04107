/*
 * Defines the cluster manager's log message catalog. It holds a set of shared LogParameter
 * descriptors, and getContents returns LogDefinition entries that each pair an identifier with a
 * severity and a short message, and for most entries a recommended action, an explanation and the
 * parameters the entry carries. Subclasses supply only the facility, because the constructor fixes
 * the subsystem name and the locale. The severity constants such as ERROR, WARNING, INFO, FATAL
 * and EMERGENCY are used unqualified, so they come from the inherited ListLogCatalog or Mnemonics
 * types rather than from this class.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Cluster Log catalog abstract implementation.
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics
{

    /**
     * Shared recommended-action text, used below as the action of ACCESS_CONFIG_DATA_ERROR. It is
     * public, so code outside this catalog can reuse the same wording.
     */
    public static final String VERIFY_CONFIGURATION_CONTACT_CISCO = "Verify that Configuration data is available. If problem persist contact Cisco technical assistance center";

    /**
     * Only the facility differs between subclasses. The subsystem "CLUSTER_MGR" and Locale.US are
     * passed unchanged to ListLogCatalog, so every definition in this catalog shares them.
     */
    public LogCatalog(String facility)
    {
        // The super call must come first in a Java constructor. Instance field initializers such
        // as routes run only after it returns.
        super(facility, "CLUSTER_MGR", Locale.US);
    }

    /**
     * Route names attached only to the JMS_BROKER_SERVICE_START_ERROR entry, under the
     * "ListedOnly" key. Editing these strings changes the destinations of that one entry and of no
     * other.
     */
    String[] routes = { "Sys Log",
                        "Event Log" };

    /**
     * The four constructor arguments are a key, a display label, a value type ("String" or "Int"
     * in this class) and a description. CMD is the most widely shared parameter: it appears in the
     * dispatcher, node, master, service/component lookup and semaphore entries.
     */
    public static final LogParameter CMD = new LogParameter("cmd", "Cmd",
            "String", "The command");

    /**
     * Used by REMOTE_NOTIFY_1 and MASTER_ELECTION_ERROR.
     */
    public static final LogParameter CONTEXT = new LogParameter("context", "Context",
            "String", "Context");

    /**
     * Typed "Int". Used only by REMOTE_EXCEPTION_1 and REMOTE_EXCEPTION_2, which share message
     * text but differ in severity (WARNING and ERROR) and in whether CMD is included.
     */
    public static final LogParameter ERROR_COUNTER = new LogParameter("errCnt", "errCnt",
            "Int", "Number of Errors");
    /**
     * Used only by ILLEGAL_CLUSTER_NAME. READ_ERROR_CLUSTER_NAME carries the exception reason
     * instead.
     */
    public static final LogParameter CLUSTER_NAME = new LogParameter("name", "name",
            "String", "Cluster Name");
    /**
     * Free-text reason, used by RESTART_REQUESTED, NODE_INVALID and MASTER_ELECTION_ERROR.
     */
    public static final LogParameter REASON = new LogParameter("reason", "reason",
            "String", "Reason");
    /**
     * Node identifier, paired with COMPONENT_TYPE in all the component-primary entries and used
     * alone by NODE_SYNCHRONIZE_STATE_ERROR.
     */
    public static final LogParameter NODE_ID = new LogParameter("nodeId", "nodeId",
            "Int", "Node Id");
    /**
     * Appears only in MASTER_ELECTION_ERROR, where it sits next to NODE_ID and identifies the
     * second node involved in the conflict.
     */
    public static final LogParameter OTHER_NODE_ID = new LogParameter("otherNodeId", "otherNodeId",
            "Int", "other Node Id");
    /**
     * Used by every COMPONENT_* primary entry and by COMPONENT_ALREADY_PRIMARY, each time followed
     * by NODE_ID.
     */
    public static final LogParameter COMPONENT_TYPE = new LogParameter("type", "type",
            "String", "Component Type");
    /**
     * Carries a cluster snapshot rendered as a String. Used only by CLUSTER_SNAPSHOT_ON_ERROR.
     */
    public static final LogParameter CLUSTER_SNAPSHOT = new LogParameter("cluster", "cluster",
            "String", "Cluster Snapshot");
    /**
     * Typed "Int". Used by SERVICE_ID_NOT_FOUND_ERROR, COMPONENT_ID_NOT_FOUND_ERROR and
     * MASTER_SERVICE_NOT_FOUND, each together with NODE_ID and CMD.
     */
    public static final LogParameter UNIQUE_ID = new LogParameter("UniqueId", "UniqueId", 
            "Int", "Unique ID"); 
    /**
     * Used by CONVERGENCE_NOT_FOUND_ERROR and MASTER_ELECTION_ERROR. Its key and label are
     * separate arguments, and they are not the same string.
     */
    public static final LogParameter SERVICE_NAME = new LogParameter("nane", "name", 
            "String", "Service Name"); 

    /**
     * Entries take one of two shapes. Three arguments give identifier, severity and message, as in
     * DYNAMIC_LICENSE_NOT_DEFINED and MANAGER_INITIALIZING_COMPLETED. Six arguments add a
     * recommended action, an explanation and either a single LogParameter or a LogParameter array.
     * The final entry is also passed through set("ListedOnly", routes), and whatever that call
     * returns is the element stored in the array.
     */
    protected LogDefinition[] getContents()
    {
        // A new array is built on every call, so the definitions are never cached in this class.
        // The texts are fixed strings. For example, the 2-hour default named in
        // GET_PUBLISHER_TIMEOUT_ERROR's explanation is wording only, and nothing here computes or
        // applies it.
        return new LogDefinition[] {

        new LogDefinition("READ_ERROR_CLUSTER_NAME", ERROR, "Cannot read cluster name",
                "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                "Cannot read cluster name from ccndir.ini", LogParameter.EXCEPTION_REASON),
        new LogDefinition("ILLEGAL_CLUSTER_NAME", ERROR,
                        "Cluster name is illegal",
                        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                        "Cluster name is illegal", CLUSTER_NAME),
        new LogDefinition("DYNAMIC_LICENSE_NOT_DEFINED", WARNING,
                "Dynamic license is not defined"),

        new LogDefinition("REMOTE_EXCEPTION_1", WARNING, "Can not communicate with CVD",
                "No actions needed",
                "Cluster Manager can not communicate with CVD on the local node",
                new LogParameter[] { ERROR_COUNTER, CMD, LogParameter.EXCEPTION_REASON }),
        new LogDefinition("REMOTE_EXCEPTION_2", ERROR, "Can not communicate with CVD",
                "No actions needed",
                "Cluster Manager can not communicate with CVD on the local node",
                new LogParameter[] { ERROR_COUNTER, LogParameter.EXCEPTION_REASON }),
        new LogDefinition("REMOTE_NOTIFY_1", ERROR, "Can not communicate with CVD",
                "If problem persist contact Cisco Technical Assistance Center",
                "Cluster Manager can not communicate with CVD on the local node",
                new LogParameter[] { CONTEXT, CMD, LogParameter.EXCEPTION_REASON }),
        new LogDefinition("GET_NODE_UPDATE_ERRORR", ERROR, "Can not communicate with CVD",
                "If problem persist contact Cisco Technical Assistance Center",
                "Cluster Manager can not communicate with CVD on the local node",
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),

        new LogDefinition("MANAGER_INITIALIZING_COMPLETED", INFO,
                "Cluster Manager initialization successfully completed"),
        new LogDefinition("MANAGER_INITIALIZING_ERROR", ERROR,
                        "Cluster Manager is not initialized",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "Cluster Manager is not initialized", LogParameter.EXCEPTION_REASON),
        new LogDefinition("MANAGER_DISPATCH_ERROR", ERROR, "Can not process command",
                "If problem persist contact Cisco Technical Assistance Center",
                "Cluster Manager can not process command from CVD",
                new LogParameter[] { CMD, LogParameter.EXCEPTION_REASON }),


        new LogDefinition("READ_CLUSTER_ERROR", ERROR,
                "Cluster Manager can not read Cluster data from ClusterSnapshotCmdImpl",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cluster Manager can not read Cluster data from ClusterSnapshotCmdImpl", 
                LogParameter.EXCEPTION_REASON),

        new LogDefinition("THROWS_KEEP_ALIVE_EXCEPTION", FATAL,
                "Cluster Manager throws KeepAlive Exception",
                "If problem persist contact Cisco Technical Assistance Center",
                "Cluster Manager detects some problem that prevents its functionality, and will be restarted", 
                LogParameter.EXCEPTION_REASON),

        new LogDefinition("RESTART_REQUESTED", FATAL,
                "Cluster Manager requests to restart process",
                "If problem persist contact Cisco Technical Assistance Center",
                "Cluster Manager detects some problem that prevents its functionality, and requests restart", 
                REASON),

        new LogDefinition("COMPONENT_PRIMARY_REMOVED", INFO,
                "Component is removed, but it is primary", "No actions needed",
                "Component is removed, but it is primary", new LogParameter[] {
                        COMPONENT_TYPE, NODE_ID }),

        new LogDefinition("COMPONENT_PRIMARY_CHANGED_ERROR", ERROR,
                "Component change primary, but it is not supported",
                "If problem persist contact Cisco Technical Assistance Center",
                "Component change primary, but it is not supported",
                new LogParameter[] { COMPONENT_TYPE, NODE_ID }),

        new LogDefinition("COMPONENT_SET_PRIMARY_NOT_SUPPORTED", ERROR,
                "Set Primary operation is not supported for the Component",
                "If problem persist contact Cisco Technical Assistance Center",
                "Set Primary operation is not supported for the Component",
                new LogParameter[] { COMPONENT_TYPE, NODE_ID }),

        new LogDefinition("COMPONENT_CLEAR_PRIMARY_NOT_SUPPORTED", ERROR,
                "Clear Primary operation is not supported for the Component",
                "If problem persist contact Cisco Technical Assistance Center",
                "Clear Primary operation is not supported for the Component",
                new LogParameter[] { COMPONENT_TYPE, NODE_ID }),

        new LogDefinition("COMPONENT_CLEAR_PRIMARY_ERROR", ERROR,
                        "Clear Primary operation is not applicable to non-primary Component",
                        "If problem persist contact Cisco Technical Assistance Center",
                        "Clear Primary operation is not applicable to non-primary Component",
                        new LogParameter[] { COMPONENT_TYPE, NODE_ID }),

        new LogDefinition("CLUSTER_SNAPSHOT_ON_ERROR", ERROR,
                        "Cluster snapshot when error",
                        "If problem persist contact Cisco Technical Assistance Center",
                        "Cluster snapshot when error", CLUSTER_SNAPSHOT),

        new LogDefinition("NODE_READ_ERROR", ERROR,
                "Cluster Manager can not read node from command",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cluster Manager can not read node from command", new LogParameter[] {
                        CMD, LogParameter.EXCEPTION_REASON }),
        new LogDefinition("NODE_NOT_FOUND_FOR_CMD", ERROR,
                "Cluster Manager dispatcher can not process cmd: unknown Node",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cluster Manager dispatcher can not process cmd: unknown Node", 
                CMD),
        new LogDefinition("NODE_UPDATE_ERROR", ERROR,
                "Cluster Manager can not update node from command",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "Cluster Manager can not update node from command",
                        new LogParameter[] { NODE_ID, CMD }),

        new LogDefinition("NODE_SYNCHRONIZE_STATE_ERROR", ERROR,
                "Cluster Manager can not synchronize state for node",
                "No actions needed", 
                "Cluster Manager can not synchronize state for node, and will be restarted.", 
                NODE_ID),

        new LogDefinition("SERVICE_ID_NOT_FOUND_ERROR", ERROR, "Service not found",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "Service not found", new LogParameter[] { UNIQUE_ID, NODE_ID, CMD } ),

        new LogDefinition("COMPONENT_ID_NOT_FOUND_ERROR", ERROR, "Component not found",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Component not found", new LogParameter[] { UNIQUE_ID, NODE_ID, CMD } ),

        new LogDefinition("CONVERGENCE_NOT_FOUND_ERROR", ERROR, "Convergence not found",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Convergence not found", new LogParameter[] { SERVICE_NAME }), 

        new LogDefinition("MASTER_UPDATE_ERROR", WARNING, "Cluster Manager can not update master",
                "No actions needed", "Cluster Manager can not update master, it try to re-sync all states with CVD on the local Node",
                new LogParameter[] { NODE_ID, CMD }),
        new LogDefinition("MASTER_SERVICE_NOT_FOUND", ERROR, "Master service not found",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Master service not found", new LogParameter[]  { UNIQUE_ID, NODE_ID, CMD } ),


        new LogDefinition("MEMORY_DUMP_ERROR", ERROR,
                "Cluster Manager can not execute Memory Dump",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cluster Manager can not execute Memory Dump", new LogParameter[] { LogParameter.EXCEPTION_REASON }),

        new LogDefinition("SET_VMOPTION_ERROR", ERROR,
                "Cluster Manager can not execute SetVMOption",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cluster Manager can not execute SetVMOption", 
                new LogParameter[] { LogParameter.EXCEPTION_REASON }),

        new LogDefinition("SEMAPHORE_NOT_FOUND_ERROR", ERROR,
                "Cluster Manager can not find semaphore",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cluster Manager can not find semaphore", new LogParameter[] { CMD }),

        new LogDefinition("LICENSE_OBSERVER_ERROR", ERROR,
                        "Cluster Manager can not register license observer",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "Cluster Manager can not register license observer",
                        new LogParameter[] { LogParameter.EXCEPTION_REASON }),

        new LogDefinition("ACCESS_CONFIG_DATA_ERROR", ERROR,
                        "Cluster Manager can not access configuration data",
                        VERIFY_CONFIGURATION_CONTACT_CISCO,
                        "Cluster Manager can not access configuration data", 
                        LogParameter.EXCEPTION_REASON),

        new LogDefinition("MASTER_ELECTION_ERROR", FATAL,
                        "Master Election Error - too many masters",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "Master Election Error - too many masters. Cluster Manager restart process",
                        new LogParameter[] { CONTEXT, SERVICE_NAME, NODE_ID, OTHER_NODE_ID, REASON }),

        new LogDefinition("COMPONENT_ALREADY_PRIMARY", WARNING,
                        "Component is already primary", "No actions needed",
                        "Component is already primary", new LogParameter[] {
                                COMPONENT_TYPE, NODE_ID }),

        new LogDefinition("GET_PUBLISHER_TIMEOUT_ERROR", ERROR,
                "Cluster Manager can not get Timeout value from Windows Registry",
                "No actions needed", 
                "Cluster Manager can not get Timeout value from Windows Registry. Use default timeout: 2 hours",
                LogParameter.EXCEPTION_REASON),

        new LogDefinition("NODE_INVALID", WARNING,
                        "Node Is invalid",
                        "Reinstall server",
                        "Node Is invalid, it should be recovered from Installer",
                        new LogParameter[] { NODE_ID, REASON }),

        // JMS broker service start failure, only sent to the listed routes
        new LogDefinition("JMS_BROKER_SERVICE_START_ERROR", EMERGENCY,
                        "A KeepAlive exception has been thrown in Manager Manager",
                        "If problem persist contact Cisco Technical Assistance Center",
                        "Due to JMS service start failure a KeepAlive exception has been thrown in Cluster Manager", 
                        LogParameter.EXCEPTION_REASON).set("ListedOnly", routes) };
    }
}
