/*
 * Supplies the default system properties as key and string-value pairs through getContents.
 */
package com.cisco.manager.impl;

import com.cisco.util.ListProperties;

/**
 * System default property list
 */
public class SysDefaultProperties
    extends ListProperties
    implements Constants {
  /**
   * Every value is a string, so TraceFileSize is built by concatenation, with 1024 * 1024 giving
   * "1048576"; getContents returns this same array on each call.
   */
  private static final Object[][] CONTENTS =
      new Object[][]{
          {"UseSystemDotOut", "false"},
          {"UseTraceFile", "true"},
          /** number of trace file backups */
          {"NumTraceFiles", "10"},
          /** maximum size of file */
          {"TraceFileSize", "" + (1024 * 1024)},
          {"TraceFileName", "Cisco"},
          {"TraceFileExtension", "log"},

          {"AlarmServer", "localhost"},
          {"AlarmPort", "1444"},
          {"AlarmQueueSize", "200"},
      };

  protected Object[][] getContents() {
    return CONTENTS;
  }
}
