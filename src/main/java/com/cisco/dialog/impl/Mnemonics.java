package com.cisco.dialog.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Log mnemonics for the RTP Manager
 */
public interface Mnemonics extends LogMnemonics, Constants {
  /** invalid initial RTP port */
  String INVALID_RTPPORT = "INVALID_RTPPORT";
  /** RTP port configuration error */
  String RTPPORT_CFG_ERROR = "RTPPORT_CFG_ERROR";
  /** the installed system supported payload types */
  String INSTALLED_PAYLOAD_TYPES = "INSTALLED_PAYLOAD_TYPES";
  /** the specified system supported payload type is invalid */
  String INVALID_PAYLOAD_TYPE = "INVALID_PAYLOAD_TYPE";
  /** RTP codec configuration error */
  String PAYLOAD_CFG_ERROR = "PAYLOAD_CFG_ERROR";
  /** RTP Port Manager detect an archive request in the system */
  String RECOVERY_DETECTED = "RECOVERY_DETECTED";
}
