/*
 * Defines the bootstrap manager's log catalog on top of ListLogCatalog, with the fixed subfacility
 * "BOOTSTRAP_MGR" and US locale. getContents lists one LogDefinition per mnemonic: lifecycle
 * messages first, with no parameters, then error messages. Each error message takes an exception
 * description and an exception reason. The severity names INFO, ALERT, FATAL, NOTIFY and ERROR are
 * inherited names, not fields declared here.
 */
package com.cisco.bootstrap.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Declared abstract, so only a subclass can be created, and each subclass supplies its own
 * facility through the constructor.
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics
{
    /**
     * Only the facility varies between instances; the subfacility and locale are the same for
     * every subclass.
     */
    public LogCatalog(final String facility) {
        super(facility, "BOOTSTRAP_MGR", Locale.US);
    }
    
    /**
     * Shared parameter descriptors, static so each definition can refer to the same objects.
     */
    public static final LogParameter STRING_MESSAGE = new LogParameter("string_message", "A specific description for a trace", "String", "A specific description for a trace");
    public static final LogParameter EXCEPTION_DESCRIPTION = new LogParameter("exception_description", "A description for the nature of the exception", "String", "A description for the nature of the exception");

    /**
     * Builds a new array on every call. Each LogDefinition takes the mnemonic, a severity, a short
     * message, an action text and a longer explanation, and error entries add their parameter
     * list. The error mnemonics are written as literals equal to the constants in Mnemonics, so
     * keep the two in step when either changes.
     */
    @Override
    protected LogDefinition[] getContents() {
        return new LogDefinition[] { new LogDefinition("MGR_INITIALIZING", INFO, "Bootstrap Manager initializing", "No actions needed", "The Bootstrap Manager is initializing"), new LogDefinition("MGR_IN_SERVICE", INFO, "Bootstrap Manager in service", "No actions needed", "The Bootstrap Manager is in service"), new LogDefinition("MGR_PARTIAL_SERVICE", ALERT, "Bootstrap Manager in partial service", "Investigate as required", "The Bootstrap Manager is in partial service "), new LogDefinition("MGR_OUT_OF_SERVICE", FATAL, "Bootstrap Manager in out of service", "Restart server and if problem persist contact Cisco technical assistance center", "The Bootstrap Manager is out of service"), new LogDefinition("MGR_SHUTTING_DOWN", NOTIFY, "Bootstrap Manager shutting down", "No actions needed", "The Bootstrap Manager is in the process of shutting down"), new LogDefinition("MGR_SHUTDOWN", NOTIFY, "Bootstrap Manager in shutdown", "No actions needed", "The Bootstrap Manager has completed its shutdown"), new LogDefinition("BOOTSTRAP_INIT_ERROR", ERROR, "Bootstrap Manager initialization error", "Restart server and if problem persist contact Cisco technical assistance center", "The Bootstrap Manager has failed on initialzation", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }), new LogDefinition("BOOTSTRAP_SYNC_ERROR", ERROR, "Synchronize bootstrap repository error", "Restart server and if problem persist contact Cisco technical assistance center", "Failed to synchronize the bootstrap repository between nodes", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }), new LogDefinition("BOOTSTRAP_ADD_LISTENER_ERROR", ERROR, "Failed to add the BootstrapListener", "Restart server", "Failed to add the BootstrapListener", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }), new LogDefinition("BOOTSTRAP_REMOVE_LISTENER_ERROR", ERROR, "Failed to remove the BootstrapListener", "Restart server", "Failed to remove the BootstrapListener", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }), new LogDefinition("BOOTSTRAP_NODE_ADD_ERROR", ERROR, "Bootstrap failed to add new node to cluster profile", "Restart server and if problem persist contact Cisco technical assistance center", "Bootstrap failed to add new node to cluster profile", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }), new LogDefinition("BOOTSTRAP_NODE_REMOVE_ERROR", ERROR, "Bootstrap failed to remove node from cluster profile", "Restart server and if problem persist contact Cisco technical assistance center", "Bootstrap failed to remove node from cluster profile", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }), new LogDefinition("BOOTSTRAP_NODE_JOIN_ERROR", ERROR, "Failed to sync bootstrap repository during node join", "Restart server and if problem persist contact Cisco technical assistance center", "Failed to sync bootstrap repository during node join", new LogParameter[] { LogCatalog.EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }) };
    }
}
