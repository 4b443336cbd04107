package com.cisco.manager.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

/**
 * RMI log catalog
 * Contains RMI log messages meta-information
 */
public class RMILogCatalog
    extends ListLogCatalog
    implements Constants, RMIMnemonics {
  /**
   * constructor
   *
   * @param facility Log facility ID
   */
  public RMILogCatalog(String facility) {
    // Message catalog uses US locale regardless of the system default.
    super(facility, "LIB_RMI", Locale.US);
  }

  /**
   * @return contents array
   */
  protected LogDefinition[] getContents() {
    // Only RMI_LOG_MONITOR_FAIL has a definition; other RMIMnemonics keys have no catalog entry
    // here.
    return new LogDefinition[]{
        new LogDefinition(RMI_LOG_MONITOR_FAIL, NOTIFY,
                          /* Message text as in catalog */
                          "RMI log configuration monitoring failure",
                          /* What to do */
                          "No actions needed",
                          /* Explanation */
                          "RMI layer can no longer monitor dynamic update to its log configuration; debug messages disabled"),
    };
  }
}
