/*
 * Declares the grammar manager's log messages. The constructor passes the caller's facility
 * together with the fixed name GRAMMAR_MGR and Locale.US to ListLogCatalog. getContents lists the
 * definitions, each pairing a mnemonic with a severity, three descriptive texts and optional typed
 * parameters. Twelve mnemonics come from the Mnemonics constants, while the six manager state
 * messages use string literals.
 */
package com.cisco.grammar.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Implementing Mnemonics lets getContents use the mnemonic keys unqualified. INFO, ERROR and the
 * other severities are likewise referenced without a class prefix.
 */
public abstract class LogCatalog
      extends ListLogCatalog
      implements Constants, Mnemonics
{

   /**
    * Each parameter is built from four strings: a short key, a label, the type name String and a
    * description. This one is used only by the two invalid-directory definitions.
    */
   private static final LogParameter GRAMMAR_DIR_NAME = new LogParameter(
         "dir", "Directory", "String",
         "The grammar directory name configured");

   /**
    * Used only by UNABLE_PARSE_GRAMMAR, which reports the grammar content rather than its name.
    */
   private static final LogParameter GRAMMAR = new LogParameter(
         "grammar", "Grammar", "String",
         "The grammar representation");

   /**
    * Present in five definitions: load failure, undefined grammar, unsupported type and both
    * template errors.
    */
   private static final LogParameter GRAMMAR_NAME = new LogParameter(
         "name", "Name", "String",
         "The name of the grammar");

   /**
    * Only GRAMMAR_PARSING_ERROR and GRAMMAR_LEXICAL_ERROR carry the template.
    */
   private static final LogParameter GRAMMAR_TEMPLATE = new LogParameter(
         "template", "Template", "String",
         "The template of the grammar");

   /**
    * Present in UNABLE_LOAD_GRAMMAR, UNABLE_PARSE_GRAMMAR, UNDEFINED_NAME_GRAMMAR,
    * UNSUPPORTED_GRAMMAR and UNSUPPORTED_CONVERSION. In the last it stands beside an inline
    * conversion.type parameter naming the target type.
    */
   private static final LogParameter GRAMMAR_TYPE = new LogParameter(
         "type", "Type", "String",
         "The type of the grammar");

   /**
    * Appears in exactly the same five definitions as GRAMMAR_NAME, so the two are never used
    * apart.
    */
   private static final LogParameter GRAMMAR_LANGUAGE = new LogParameter(
         "language", "Language", "String",
         "The language of the grammar");

   public LogCatalog(String facility)
   {
      // The facility varies by subclass, while GRAMMAR_MGR and the US locale are the same for
      // every instance.
      super(facility, "GRAMMAR_MGR", Locale.US);
   }

   /**
    * Builds a fresh array on every call, running from the six manager state messages to the twelve
    * mnemonic-keyed entries.
    */
   protected LogDefinition[] getContents()
   {
      // Severities: INFO for initializing and in service, ALERT for partial service during file
      // synchronization, and NOTIFY for shutting down and shutdown. FATAL is used for out of
      // service and for both invalid-directory errors, and ERROR for all the rest. File-support
      // and web services failures pass LogParameter.EXCEPTION_REASON alone rather than in an
      // array, and every other parameter array ends with it.
      return new LogDefinition[] {
            new LogDefinition("MGR_INITIALIZING",
                  INFO,
                  "Grammar Manager initializing",
                  "No actions needed",
                  "The Grammar Manager is initializing"),
            new LogDefinition("MGR_IN_SERVICE",
                  INFO,
                  "Grammar Manager in service",
                  "No actions needed",
                  "The Grammar Manager is in service"),
            new LogDefinition("MGR_PARTIAL_SERVICE",
                  ALERT,
                  "Grammar Manager in partial service",
                  "No actions needed",
                  "The Grammar Manager is in partial service; synchronization of files with grammar repository is in progress"),
            new LogDefinition("MGR_OUT_OF_SERVICE",
                  FATAL,
                  "Grammar Manager in out of service",
                  "Restart server and if problem persist contact Cisco technical assistance center",
                  "The Grammar Manager is out of service; grammars won't be accessible"),
            new LogDefinition("MGR_SHUTTING_DOWN",
                  NOTIFY,
                  "Grammar Manager shutting down",
                  "No actions needed",
                  "The Grammar Manager is in the process of shutting down"),
            new LogDefinition("MGR_SHUTDOWN",
                  NOTIFY,
                  "Grammar Manager in shutdown",
                  "No actions needed",
                  "The Grammar Manager has completed its shutdown"),
            new LogDefinition(GRAMMAR_FILE_SUPPORT_FAILURE,
                  ERROR,
                  "Grammar file support failure",
                  "Restart server and if problem persist contact Cisco technical assistance center",
                  "The Grammar Manager can not register file support for user grammar files; user grammars will not be synchronized on local server",
                  LogParameter.EXCEPTION_REASON),
            new LogDefinition(SYSGRAMMAR_FILE_SUPPORT_FAILURE,
                  ERROR,
                  "System grammar file support failure",
                  "Restart server and if problem persist contact Cisco technical assistance center",
                  "The Grammar Manager can not register file support for system grammar files; system grammars will not be synchronized on local server",
                  LogParameter.EXCEPTION_REASON),
            new LogDefinition(UNABLE_LOAD_GRAMMAR,
                  ERROR,
                  "Unable to load the grammar file",
                  "Verify and update the configuration",
                  "The Grammar Manager is unable to load the specified grammar file",
                  new LogParameter[] { GRAMMAR_NAME, GRAMMAR_TYPE,
                        GRAMMAR_LANGUAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(UNABLE_PARSE_GRAMMAR,
                  ERROR,
                  "Unable to parse the grammar",
                  "Verify and update the configuration",
                  "The Grammar Manager is unable to parse the specified grammar",
                  new LogParameter[] { GRAMMAR, GRAMMAR_TYPE,
                        LogParameter.EXCEPTION_REASON }),
            new LogDefinition(UNDEFINED_NAME_GRAMMAR,
                  ERROR,
                  "Undefined user or system grammar",
                  "Verify and update the configuration",
                  "A user or system grammar cannot be located",
                  new LogParameter[] { GRAMMAR_NAME, GRAMMAR_TYPE,
                        GRAMMAR_LANGUAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(UNSUPPORTED_GRAMMAR,
                  ERROR,
                  "Unsupported grammar type",
                  "Verify and update the application",
                  "The specified grammar type is not supported",
                  new LogParameter[] { GRAMMAR_NAME, GRAMMAR_TYPE,
                        GRAMMAR_LANGUAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(UNSUPPORTED_CONVERSION,
                  ERROR,
                  "Unsupported grammar conversion",
                  "Verify and update the application",
                  "The specified grammar conversion is not supported",
                  new LogParameter[] { GRAMMAR_TYPE,
                        new LogParameter(
                              "conversion.type",
                              "Conversion Type",
                              "String",
                              "The type of the grammar to convert to"),
                        LogParameter.EXCEPTION_REASON }),
            new LogDefinition(INVALID_USER_DIR,
                  FATAL,
                  "Invalid user grammar directory configured",
                  "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                  "The configured user grammar directory is invalid",
                  new LogParameter[] { GRAMMAR_DIR_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(INVALID_SYSTEM_DIR,
                  FATAL,
                  "Invalid system grammar directory configured",
                  "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                  "The configured system grammar directory is invalid",
                  new LogParameter[] { GRAMMAR_DIR_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(GRAMMAR_PARSING_ERROR,
                  ERROR,
                  "Template grammar parsing error",
                  "Verify and update the application",
                  "The specified error occured while parsing a template grammar",
                  new LogParameter[] { GRAMMAR_NAME, GRAMMAR_TEMPLATE,
                        GRAMMAR_LANGUAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(GRAMMAR_LEXICAL_ERROR,
                  ERROR,
                  "Template grammar lexical error",
                  "Verify and update the application",
                  "The specified lexical error occured while parsing a template grammar",
                  new LogParameter[] { GRAMMAR_NAME, GRAMMAR_TEMPLATE,
                        GRAMMAR_LANGUAGE, LogParameter.EXCEPTION_REASON }),
            new LogDefinition(
                  WEBSERVICES_ERROR,
                  ERROR,
                  "Exception thrown while processing web services for Grammar",
                  "If problem persist contact Cisco Technical Assistance Center",
                  "Exception thrown while processing web services for Grammar",
                  LogParameter.EXCEPTION_REASON) };
   }

}
