/*
 * Declares the script manager's catalog of log messages, where each entry joins a mnemonic to a
 * severity, a short title, a suggested action, a description and, where needed, the parameters the
 * message carries. A concrete subclass supplies only the facility, while the constructor fixes the
 * "SCRIPT_MGR" name and the US locale passed to the superclass. getContents builds the whole table
 * as one array literal. Three parameters specific to scripts are declared once as static fields
 * and reused across entries next to the shared parameters from LogParameter. The six lifecycle
 * entries carry no parameters.
 */
package com.cisco.script.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Implementing Constants and Mnemonics lets getContents use the constants declared there, such as
 * severity levels and message mnemonics, without qualifying them; the class is abstract, so only a
 * subclass can be created.
 */
public abstract class LogCatalog extends ListLogCatalog
    implements Constants, Mnemonics
{
    /**
     * Shared by the two invalid directory entries, where it always comes first and is followed by
     * the exception reason, so one definition serves both the user and the system case.
     */
    private static final LogParameter SCRIPT_DIR_NAME =
        new LogParameter("dir", "Directory", "String",
                         "The script directory name configured");
    /**
     * Used only together with SCRIPT_DOMAIN, in the unsupported script and undefined script
     * entries, where the order is script name, type, domain, then exception reason.
     */
    private static final LogParameter SCRIPT_TYPE =
        new LogParameter("type", "Type", "String",
                         "The type of the script");
    /**
     * Completes the pair with SCRIPT_TYPE; it has no use in any other entry here.
     */
    private static final LogParameter SCRIPT_DOMAIN =
        new LogParameter("domain", "Domain", "String",
                         "The domain requested");

    /**
     * The facility is the only part a subclass chooses, so every subclass shares the same message
     * table and differs only in the facility it is filed under.
     */
    public LogCatalog(String facility)
    {
        // Passing a fixed Locale.US gives the superclass the same locale whatever the default
        // locale of the running system is.
        super(facility, "SCRIPT_MGR", Locale.US);
    }

    /**
     * Each call builds a new array and new LogDefinition objects; only the three static parameters
     * and those taken from LogParameter are shared between calls. Entries with a single parameter
     * pass it directly, those with several pass an array, and the lifecycle entries pass none. The
     * two variable type parameters in the incompatible variable entry are built inline because no
     * other entry uses them.
     */
    protected LogDefinition[] getContents()
    {
        // The first six mnemonics are written as string literals, while the rest come from
        // constants, so renaming a constant changes the key of its entry. The comma after the last
        // element is legal in a Java array initializer and adds no element.
        return new LogDefinition[]
        {
            new LogDefinition("MGR_INITIALIZING", INFO, "Script Manager initializing", "No actions needed", "The Script Manager is initializing"),
new LogDefinition("MGR_IN_SERVICE", INFO, "Script Manager in service", "No actions needed", "The Script Manager is in service"),
new LogDefinition("MGR_PARTIAL_SERVICE", ALERT, "Script Manager in partial service", "No actions needed", "The Script Manager is in partial service; synchronization of files with script repository is in progress"),
new LogDefinition("MGR_OUT_OF_SERVICE", FATAL, "Script Manager in out of service", "Restart server and if problem persist contact Cisco technical assistance center", "The Script Manager is out of service; Scripts won\'t be accessible"),
new LogDefinition("MGR_SHUTTING_DOWN", NOTIFY, "Script Manager shutting down", "No actions needed", "The Script Manager is in the process of shutting down"),
new LogDefinition("MGR_SHUTDOWN", NOTIFY, "Script Manager in shutdown", "No actions needed", "The Script Manager has completed its shutdown"),
new LogDefinition(INVALID_USER_DIR, FATAL, "Invalid user script directory configured", "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center", "The configured user script directory is invalid", new LogParameter[]
{   SCRIPT_DIR_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(INVALID_SYSTEM_DIR, FATAL, "Invalid system script directory configured", "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center", "The configured system script directory is invalid", new LogParameter[]
{   SCRIPT_DIR_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(SCRIPT_FILE_SUPPORT_FAILURE, ERROR, "Script file support failure", "Restart server and if problem persist contact Cisco technical assistance center", "The Script Manager can not register file support for script files; scripts will not be accesible from the script repository", LogParameter.EXCEPTION_REASON),
new LogDefinition(RMI_REBIND_FAILED, ERROR, "Unable to register remote interface", "Verify the RMI configuration and restart server", "A remote interface could not be bound to the RMI registry; remote access for dynamic update or other functions will not be available", LogParameter.EXCEPTION_REASON),
new LogDefinition(INVALID_SCRIPT, ERROR, "Invalid script", "Verify and update the script", "The script configured is invalid and cannot be loaded", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(INVALID_LICENSES, ERROR, "Invalid licenses", "Verify and update the licences", "The script configured cannot be loaded because of missing licenses", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(UNABLE_LOAD_SCRIPT, ERROR, "Unable to load script", "Verify and update the script", "The script manager could not load the specified script", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(UNSUPPORTED_SCRIPT, ERROR, "Unsupported script type", "Verify and update the script", "The specified script type is not supported", new LogParameter[]
{   LogParameter.SCRIPT_NAME, SCRIPT_TYPE, SCRIPT_DOMAIN, LogParameter.EXCEPTION_REASON }),
new LogDefinition(UNDEFINED_NAME_SCRIPT, ERROR, "Undefined user or system script", "Verify and update the configuration", "A user or system script cannot be located", new LogParameter[]
{   LogParameter.SCRIPT_NAME, SCRIPT_TYPE, SCRIPT_DOMAIN, LogParameter.EXCEPTION_REASON }),
new LogDefinition(SCRIPT_NOT_DEFINED, ERROR, "Script not defined", "Verify and update the script", "The specified script is not configured in the repository", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(HIDDEN_STEP_FOUND, WARNING, "Script contains an hidden step", "Load the script in the Unified CCX Editor and save it back; this will removethe hidden step", "The specified script contains the specified hidden step", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.STEP_ID, LogParameter.STEP_CLASS, LogParameter.STEP_DESCRIPTION }),
new LogDefinition(CORRUPTED_SCRIPT, ERROR, "The script is corrupted", "Please Contact Cisco technical assistance center to recover the script", "The specified script or the last script that the system attempted to load is corrupted and cannot be sucessfully loaded", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(STEP_COPY_FAILURE, ERROR, "Unable to copy a step", "Verify and update the configuration", "The specified step could not be copied", new LogParameter[]
{   LogParameter.SCRIPT_NAME, LogParameter.STEP_ID, LogParameter.STEP_CLASS, LogParameter.STEP_DESCRIPTION, LogParameter.EXCEPTION_REASON }),
new LogDefinition(WEBSERVICES_ERROR, ERROR, "Exception thrown while processing web services for Script", "If problem persist contact Cisco Technical Assistance Center", "Exception thrown while processing web services for Script", LogParameter.EXCEPTION_REASON),
new LogDefinition(INCOMPATIBLE_CFG_VAR_TYPES, ERROR, "Incompatible configuration variable types", "Verify and update the configuration", "A configured variable type is incompatible with the variable defined script", new LogParameter[]
{   LogParameter.APP_NAME, LogParameter.SCRIPT_NAME, LogParameter.SCRIPT_VAR_NAME, new LogParameter("var.type.defined", "Variable type defined", "String", "Variable type defined"), new LogParameter("var.type.configured", "Variable type configured", "String", "Variable type configured"), LogParameter.EXCEPTION_REASON }),
new LogDefinition(INVALID_FINAL_CFG_VAR, ERROR, "Variable defined as a final variable", "Verify and update the configuration", "The script variable is defined as final which cannot be modified", new LogParameter[]
{   LogParameter.APP_NAME, LogParameter.SCRIPT_NAME, LogParameter.SCRIPT_VAR_NAME, LogParameter.EXCEPTION_REASON }),
new LogDefinition(NOT_A_CFG_VAR, ERROR, "Variable not defined as a configuration variable", "Verify and update the configuration", "A configured variable is not defined as a configuration variable in the script", new LogParameter[]
{   LogParameter.APP_NAME, LogParameter.SCRIPT_NAME, LogParameter.SCRIPT_VAR_NAME }),
new LogDefinition(CFG_VAR_NOT_DEFINED, WARNING, "Variable not defined in script", "Verify and update the configuration", "A configured variable is not defined in the script", new LogParameter[]
{   LogParameter.APP_NAME, LogParameter.SCRIPT_NAME, LogParameter.SCRIPT_VAR_NAME }),
new LogDefinition(NO_SCRIPT_CTX, FATAL, "No context defined in script", "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center", "The specified script doesn\'t have a context of variables defined", new LogParameter[]
{   LogParameter.APP_NAME, LogParameter.SCRIPT_NAME }),
new LogDefinition(CUSTOMIZER_ERROR, ERROR, "Exception thrown while processing customizer of a step in Script", "Verify and update the configuration", "Exception thrown while processing customizer of a step in Script", new LogParameter[]
{   LogParameter.APP_NAME, LogParameter.SCRIPT_NAME }),

        };
    }
}
