package com.cisco.manager.impl;

import com.cisco.log.LogMnemonics;

/**
 * RMI mnemonics interface
 */
public
    interface RMIMnemonics
    extends LogMnemonics, Constants {
  /**
   * RMI log configuration monitoring has failed
   */
  public static final String RMI_LOG_MONITOR_FAIL = "RMI_LOG_MONITOR_FAIL";
  /**
   * Event dispatching has failed
   */
  public static final String RMI_EVENT_DISPATCHING_FAIL = "RMI_EVENT_DISPATCHING_FAIL";
}
