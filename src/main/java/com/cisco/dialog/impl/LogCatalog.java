/*
 * Defines the log messages of the RTP Port Manager. Each LogDefinition ties a mnemonic to a
 * severity, a short message, usually an action text and a description, and in some entries the
 * parameters that are expected. The class is abstract, so a subclass supplies the facility, while
 * the catalog name and locale are fixed. The lifecycle messages are keyed by literal strings, and
 * the configuration and payload messages use the constants from Mnemonics.
 */
package com.cisco.dialog.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Catalog for the RTP Manager log messages
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics {
  /** the system supported payload type */
  private static final LogParameter SYSTEM_PAYLOAD_TYPE = new LogParameter("payload", "Payload", "String",
                                                                              "The system supported payload type");

  /**
   * Constructs a log catalog
   *
   * @param facility the log facility
   */
  public LogCatalog(String facility) {
    // RTPPORT_MGR is the same string that the RTP port manager passes to Log.getLog.
    super(facility, "RTPPORT_MGR", Locale.US);
  }

   /**
    * Builds a new array on each call, with one entry per mnemonic.
    */
   protected LogDefinition[] getContents() {
    // The declared parameters set the arguments each message expects. INVALID_RTPPORT takes the
    // port number and then the exception reason, which matches the manager's call
    // log.log(INVALID_RTPPORT, {start, e}). INVALID_PAYLOAD_TYPE and INSTALLED_PAYLOAD_TYPES share
    // SYSTEM_PAYLOAD_TYPE, a single string. RTPPORT_CFG_ERROR and PAYLOAD_CFG_ERROR take only the
    // exception reason. The six MGR_ entries take no parameters and are logged by the manager's
    // resetState as its state changes. Partial service is ALERT and out of service is FATAL, while
    // starting and in service are INFO.
    return new LogDefinition[] {
      new LogDefinition("MGR_INITIALIZING",
                        INFO,
                        "RTP Port Manager initializing",
                        "No actions needed",
                        "The RTP Port Manager is initializing"),
      new LogDefinition("MGR_IN_SERVICE",
                        INFO,
                        "RTP Port Manager in service",
                        "No actions needed",
                        "The RTP Port Manager is in service"),
      new LogDefinition("MGR_PARTIAL_SERVICE",
                        ALERT,
                        "RTP Port Manager in partial service",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "The RTP Port Manager is in partial service"),
      new LogDefinition("MGR_OUT_OF_SERVICE",
                        FATAL,
                        "RTP Port Manager in out of service",
                        "Restart server and if problem persist contact Cisco technical assistance center",
                        "The RTP Port Manager is out of service"),
      new LogDefinition("MGR_SHUTTING_DOWN",
                        NOTIFY,
                        "RTP Port Manager shutting down",
                        "No actions needed",
                        "The RTP Port Manager is in the process of shutting down"),
      new LogDefinition("MGR_SHUTDOWN",
                        NOTIFY,
                        "RTP Port Manager in shutdown",
                        "No actions needed",
                        "The RTP Port Manager has completed its shutdown"),
      new LogDefinition(RTPPORT_CFG_ERROR,
                        FATAL,
                        "RTP port configuration failure",
                        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                        "The RTP Port Manager is unable to load its configuration",
                        LogParameter.EXCEPTION_REASON),
      new LogDefinition(PAYLOAD_CFG_ERROR,
                        FATAL,
                        "RTP codec configuration failure",
                        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                        "The RTP Port Manager is unable to load its codec configuration",
                        LogParameter.EXCEPTION_REASON),
      new LogDefinition(INVALID_RTPPORT,
                        FATAL,
                        "Invalid initial RTP port configured",
                        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                        "The configured initial RTP port is invalid",
                        new LogParameter[] {
                          new LogParameter("num",
                                           "Number",
                                           "Int",
                                           "The RTP port number"),
                          LogParameter.EXCEPTION_REASON
                        }),
      new LogDefinition(INVALID_PAYLOAD_TYPE,
                        ERROR,
                        "Payload type supported in the system is invalid",
                        "Reinstall server",
                        "The specified system supported payload type is invalid",
                        SYSTEM_PAYLOAD_TYPE),
      new LogDefinition(INSTALLED_PAYLOAD_TYPES,
                        INFO,
                        "The payload of the prompt installed on this system",
                        SYSTEM_PAYLOAD_TYPE),
      new LogDefinition(RECOVERY_DETECTED,
                        INFO,
                        "RTP Port Manager detected an archive request in the system",
                        "No actions needed",
                        "RTP Port Manager detected an archive request in the system")
    };
  }
}
