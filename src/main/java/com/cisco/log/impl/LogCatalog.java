/*
 * Supplies the log manager's own message definitions under subfacility LOG_MGR in the US locale,
 * with the facility chosen by each concrete subclass. getContents returns lifecycle entries, from
 * initializing through shutdown, and failure entries for catalog loading, XML parsing, log-level
 * monitoring, writer startup and parameter string conversion. Each entry pairs a mnemonic with an
 * inherited severity name and three texts that read as a summary, a suggested action and a longer
 * explanation. Some entries then list their parameters.
 */
package com.cisco.log.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Abstract, so only a subclass that names a facility can be built; severity names such as INFO,
 * NOTIFY and FATAL are inherited through the base class or the implemented interfaces.
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics {
   /**
    * Only the facility varies; subfacility and locale are fixed, so every subclass exposes the
    * same LOG_MGR entries under its own facility.
    */
   public LogCatalog(String facility) {
      super(facility, "LOG_MGR", Locale.US);
   }
   
   /**
    * A new array is built on each call. Parameter order is positional: when a definition is sent
    * as an alarm, parms2list in the alarm writer names argument i after the definition's parameter
    * i. Callers must therefore pass arguments in the listed order.
    */
   protected LogDefinition[] getContents() {
      // The first six entries take no parameters. CATALOG_LOADED and LOG_CFG_MONITOR_FAIL pass a
      // single LogParameter instead of an array. For XML_PARSING_ERROR, arguments 0 to 6 are the
      // catalog name, public id, system id, line, column, exception reason and nested reason.
      // TO_STRING_FAILURE puts the failing parameter's position, an Int, at index 2.
      return new LogDefinition[]{
         new LogDefinition("MGR_INITIALIZING", INFO,
                           "Log Manager initializing",
                           "No actions needed",
                           "The Log Manager is initializing"), 
         new LogDefinition("MGR_IN_SERVICE", INFO,
                           "Log Manager in service",
                           "No actions needed",
                           "The Log Manager is in service"),
         new LogDefinition("MGR_PARTIAL_SERVICE", FATAL,
                           "Log Manager in partial service",
                           "Restart server and if problem persist contact Cisco technical assistance center",
                           "The Log Manager is in partial service; logs won't be completely availablew"),
         new LogDefinition("MGR_OUT_OF_SERVICE", FATAL,
                           "Log Manager in out of service",
                           "Restart server and if problem persist contact Cisco technical assistance center",
                           "The Log Manager is out of service; logs won't be available"),
         new LogDefinition("MGR_SHUTTING_DOWN", NOTIFY,
                           "Log Manager shutting down",
                           "No actions needed",
                           "The Log Manager is in the process of shutting down; pending logs are being flushed out"),
         new LogDefinition("MGR_SHUTDOWN", NOTIFY,
                           "Log Manager in shutdown",
                           "No actions needed",
                           "The Log Manager has completed its shutdown"),
         new LogDefinition("UNABLE_LOAD_CATALOG", ERROR,
                           "Unable to load log catalog",
                           "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                           "The log manager could not load the log catalog",
                           new LogParameter[]{LogParameter.CATALOG_NAME,
                                              LogParameter.EXCEPTION_REASON,
                                              LogParameter.NESTED_EXCEPTION_REASON}),
         new LogDefinition("CATALOG_LOADED", INFO,
                           "Log catalog loaded",
                           "No actions needed",
                           "The specified log catalog was loaded in memory",
                           LogParameter.CATALOG_NAME),
         new LogDefinition("INTERRUPT", WARNING, 
                           "Log generation interrupted",
                           "Restart server",
                           "The generation of a log was interrupted",
                           new LogParameter[]{LogParameter.CATALOG_NAME,
                                              LogParameter.MNEMONIC,
                                              LogParameter.EXCEPTION_REASON}),
         new LogDefinition("XML_PARSING_ERROR", ERROR,
                           "XML parsing error",
                           "Restart server and if problem persist contact Cisco technical assistance center",
                           "The log manager could not parse the XML log catalog",
                           new LogParameter[]{LogParameter.CATALOG_NAME,
                                              new LogParameter("public.id", "Public identifier", "String", "The public identifier where the error occured"),
                                              new LogParameter("sys.id", "System identifier", "String", "The system identifier where the error occured"),
                                              new LogParameter("line.num", "Line number", "Int", "The line number of the end of the text where the error occurred"),
                                              new LogParameter("col.num", "Column number", "Int", "The column number of the end of the text where the error occurred"),
                                              LogParameter.EXCEPTION_REASON,
                                              LogParameter.NESTED_EXCEPTION_REASON}),
         new LogDefinition("LOG_CFG_MONITOR_FAIL", WARNING,
                           "Log levels configuration monitoring failure",
                           "Restart server and if problem persist contact Cisco technical assistance center",
                           "The Log Manager can no longer monitor dynamic update to the log levels configuration; tracing can no longer be turned on or off",
                           LogParameter.EXCEPTION_REASON),
         new LogDefinition("WRITER_FAILURE", ERROR,
                           "Log writer failure",
                           "Restart server and if problem persist contact Cisco technical assistance center",
                           "The log writer failed to properly initialize for the log catalog",
                           new LogParameter[]{LogParameter.CATALOG_NAME,
                                              LogParameter.EXCEPTION_REASON}),
         new LogDefinition("TO_STRING_FAILURE", WARNING,
                           "Log toString() conversion failure",
                           "If problem persist contact Cisco Technical Assistance Center",
                           "The log writer is unable to convert the given parameter in the specified log to a string",
                           new LogParameter[]{LogParameter.CATALOG_NAME,
                                              LogParameter.MNEMONIC,
                                              new LogParameter("index", "Parameter index", "Int", "The index of the parameter where the failure occured"),
                                              LogParameter.EXCEPTION_REASON})        
      };
   }
}
