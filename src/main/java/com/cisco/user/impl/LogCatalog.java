/*
 * Supplies the table of log event definitions for the User Manager: each entry ties a mnemonic
 * string from Mnemonics to a severity, a short message, a recommended action, a longer description
 * and, for some entries, the parameters that go with the event. The constructor fixes the
 * component name and locale passed to ListLogCatalog. getContents builds the definition array, and
 * the static LogParameter fields at the end describe the custom parameters used by the database
 * and cluster entries. The class is abstract, so a subclass supplies the module ID, while the
 * mnemonic and severity constants reach this class through the interfaces it implements.
 */
package com.cisco.user.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * LogCatalog for this package.
 *
 * @see ListLogCatalog
 */
public abstract class LogCatalog extends ListLogCatalog
  implements com.cisco.manager.impl.Constants, com.cisco.user.impl.Mnemonics {


  //
  // LogCatalog implementation
  //

  /**
   * Constructor.
   */
  public LogCatalog(String moduleID) {
    // Every catalog built from this class uses the fixed component name USER_MGR and US English,
    // so all message texts below are written in English; only the module ID varies with the
    // subclass.
    super(moduleID, "USER_MGR", Locale.US);
  }

  /**
   * Overriding method used to create the event definition table.
   */
  protected LogDefinition[] getContents() {
    // Returns a new array of 25 definitions on each call, grouped by subsystem. The entries differ
    // in what they expect when an event is logged. The six MGR_* lifecycle entries,
    // NO_SYSTEM_PAYLOAD and NAME_GRAMMAR_GENERATION_NOT_ALLOWED declare no parameters. The
    // DB_CORRUPTION_* entries declare three or four database parameters, CLUSTER_ID_CHANGED
    // declares the previous and current cluster IDs, and the remaining eleven declare only
    // LogParameter.EXCEPTION_REASON. For example, SystemUserStubImpl logs
    // CANNOT_CREATE_SYSTEM_USER with a one-element array holding its SecurityException, which
    // matches the single parameter declared for that entry. A mnemonic added to Mnemonics has no
    // definition until an entry is added here.
    return new LogDefinition[] {


      // Log entries for startup and shutdown
      new LogDefinition(MGR_INITIALIZING, INFO,
        "User Manager initializing", "No actions needed",
        "The User Manager is initializing"),
      new LogDefinition(MGR_IN_SERVICE, INFO,
        "User Manager in service", "No actions needed",
        "The User Manager is in service"),
      new LogDefinition(MGR_PARTIAL_SERVICE, ALERT,
        "User Manager in partial service", "Investigate as required",
        "The User Manager is in partial service"),
      new LogDefinition(MGR_OUT_OF_SERVICE, FATAL,
        "User Manager in out of service",
        "Restart server and if problem persist contact Cisco technical assistance center",
        "The User Manager is out of service"),
      new LogDefinition(MGR_SHUTTING_DOWN, NOTIFY,
        "User Manager shutting down", "No actions needed",
        "The User Manager is in the process of shutting down"),
      new LogDefinition(MGR_SHUTDOWN, NOTIFY,
        "User Manager in shutdown", "No actions needed",
        "The User Manager has completed its shutdown"),

      // Name Grammar processing
      new LogDefinition(NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED, ERROR,
        "Name Grammar schedule update failed",
        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
        "The User Manager failed to update automatic Name Grammar Generator schedule; Name To User may not function",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(NAME_GRAMMAR_UPDATE_CONFIG_FAILED, ERROR,
        "Name Grammar configuration update failed",
        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
        "The User Manager failed to update Name Grammar Generation Configuration; Name To User may not function",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(NAME_GRAMMAR_UPDATE_STATUS_FAILED, WARNING,
        "Name Grammar Generation status update failed",
        "No actions needed",
        "The User Manager failed to update Name Grammar Generation Status. The status information may be incorrect.",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(NAME_GRAMMAR_GENERATION_FAILED, ERROR,
        "Name Grammar generation failed",
        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
        "The User Manager was unable to generate the Name Grammars; Name To User may not function",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(CONFIG_LISTENER_INIT_FAILED, ERROR,
        "Unable to register config listener",
        "If problem persist contact Cisco Technical Assistance Center",
        "Unable to register config listener for UserGrammarConfig; Name To User may not function",
        LogParameter.EXCEPTION_REASON),

      // Misc
      new LogDefinition(CANNOT_CREATE_SYSTEM_USER, ALERT,
        "Caller cannot create a System User",
        "If problem persist contact Cisco Technical Assistance Center",
        "An unauthorized class has attempted to create an instance of a System User.",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(INIT_FAILED, ERROR,
        "User Manager failed to initialize",
        "If problem persist contact Cisco Technical Assistance Center",
        "An exception has occurred during the initialization of the User Manager",
        LogParameter.EXCEPTION_REASON),

      // Database related corruption
      new LogDefinition(DB_CORRUPTION_MISSING_COLUMN, WARNING,
        "Possible Call Manager database corruption due to missing column",
        "If problem persist contact Cisco Technical Assistance Center",
        "Possible Call Manager database corruption due to missing column",
        new LogParameter[] { DB_TABLE, DB_COLUMN, LogParameter.EXCEPTION_REASON } ),
      new LogDefinition(DB_CORRUPTION_NON_UNIQUE_KEY, WARNING,
        "Possible Call Manager database corruption due to non unique key",
        "If problem persist contact Cisco Technical Assistance Center",
        "Possible Call Manager database corruption due to non unique key",
        new LogParameter[] { DB_TABLE, DB_COLUMN, DB_KEY } ),
      new LogDefinition(DB_CORRUPTION_EMPTY_VALUE, WARNING,
        "Possible Call Manager database corruption due to empty required value",
        "If problem persist contact Cisco Technical Assistance Center",
        "Possible Call Manager database corruption due to empty required value",
        new LogParameter[] { DB_TABLE, DB_COLUMN, DB_ROW } ),
      new LogDefinition(DB_CORRUPTION_BAD_VALUE_FORMAT, WARNING,
        "Possible Call Manager database corruption due to bad value format",
        "If problem persist contact Cisco Technical Assistance Center",
        "Possible Call Manager database corruption due to bad value format",
        new LogParameter[] { DB_TABLE, DB_COLUMN, DB_VALUE, LogParameter.EXCEPTION_REASON } ),
      new LogDefinition(DB_CORRUPTION_ILLEGAL_VALUE, WARNING,
        "Possible Call Manager database corruption due to an illegal value",
        "If problem persist contact Cisco Technical Assistance Center",
        "Possible Call Manager database corruption due to an illegal value",
        new LogParameter[] { DB_TABLE, DB_COLUMN, DB_VALUE } ),

      // I/O related
      new LogDefinition(FILE_IO_ERROR, WARNING,
        "Error occurred during file I/O",
        "If problem persist contact Cisco Technical Assistance Center",
        "Error occurred during file I/O",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(STREAM_IO_ERROR, WARNING,
        "Error occurred during stream I/O",
        "If problem persist contact Cisco Technical Assistance Center",
        "Error occurred during stream I/O",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(AUDIO_FORMAT_ERROR, WARNING,
        "Wrong audio format in stream",
        "If problem persist contact Cisco Technical Assistance Center",
        "Wrong audio format in stream",
        LogParameter.EXCEPTION_REASON),
      new LogDefinition(NO_SYSTEM_PAYLOAD, ERROR,
        "System payload type could not be determined",
        "If problem persist contact Cisco Technical Assistance Center",
        "System payload type could not be determined"),
      new LogDefinition(UNEXPECTED_EXCEPTION, ERROR,
        "Unexpected exception thrown",
        "If problem persist contact Cisco Technical Assistance Center",
        "Unexpected exception thrown",
        LogParameter.EXCEPTION_REASON),

      // Name Grammar Generation not allowed
      new LogDefinition(NAME_GRAMMAR_GENERATION_NOT_ALLOWED, WARNING,
        "Name Grammar Generation not allowed unless in MIVR or MADM",
        "If problem persist contact Cisco Technical Assistance Center",
        "Name Grammar Generation not allowed unless in MIVR or MADM"),

      // Cluster ID change
      new LogDefinition(CLUSTER_ID_CHANGED, NOTIFY,
        "Cluster ID has changed.",
        "No actions needed",
        "Cluster ID has changed. " +
          "This is a rare but normal condition. " +
          "It can occur after a restore operation following a re-install. " +
          "Users whose cluster specific data was modified after the re-install " +
          "but before the restore will lose those modifications.",
        new LogParameter[] { CLUSTER_ID_PREV, CLUSTER_ID_CURR })
    };
  }


  //
  // Custom Parameters
  //

  public static final LogParameter DB_TABLE =
    new LogParameter("database.table", "Table name", "String", "The table in the database");

  /**
   * DB_TABLE and DB_COLUMN are the first two parameters of every DB_CORRUPTION_* definition, so
   * each corruption event names the table and column before any key, row, value or exception
   * reason.
   */
  public static final LogParameter DB_COLUMN =
    new LogParameter("database.column", "Column name", "String", "The column in the database");

  /**
   * The only custom parameter typed Int rather than String. Only DB_CORRUPTION_EMPTY_VALUE uses
   * it, in the place where the other corruption entries carry a key or a value.
   */
  public static final LogParameter DB_ROW =
    new LogParameter("database.row", "Row", "Int", "The row in the database");

  /**
   * Used by DB_CORRUPTION_BAD_VALUE_FORMAT, which follows it with the exception reason, and by
   * DB_CORRUPTION_ILLEGAL_VALUE, which carries no exception reason.
   */
  public static final LogParameter DB_VALUE =
    new LogParameter("database.value", "Column value", "String", "The value in the database");

  /**
   * Used only by DB_CORRUPTION_NON_UNIQUE_KEY, as its third parameter after table and column.
   */
  public static final LogParameter DB_KEY =
    new LogParameter("database.key", "Key value", "String", "The value of the key");

  /**
   * These parameters are static, so they are initialized when the class is loaded, before any
   * instance exists; getContents can therefore refer to them even though they are declared after
   * it. CLUSTER_ID_CHANGED lists this previous ID first and the current ID second.
   */
  public static final LogParameter CLUSTER_ID_PREV =
    new LogParameter("cluster.id.prev", "Previous Cluster ID", "String", "The previous Cluster ID");

  /**
   * Typed String like the previous ID, so both cluster IDs in a CLUSTER_ID_CHANGED event are
   * reported as text.
   */
  public static final LogParameter CLUSTER_ID_CURR =
    new LogParameter("cluster.id.curr", "Current Cluster ID", "String", "The current Cluster ID");

}
