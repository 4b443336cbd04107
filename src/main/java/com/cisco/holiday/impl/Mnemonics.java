package com.cisco.holiday.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Message keys of the holiday manager, on top of the inherited log and manager constants.
 */
public interface Mnemonics extends LogMnemonics, Constants {

  static final String HOLIDAY_FILE_SUPPORT_FAILURE = "HOLIDAY_FILE_SUPPORT_FAILURE";

  static final String INVALID_USER_DIR = "INVALID_USER_DIR";

  static final String INVALID_SYSTEM_DIR = "INVALID_SYSTEM_DIR";

  static final String UNABLE_LOAD_USER_CALENDAR = "UNABLE_LOAD_USER_CALENDAR";

  static final String UNABLE_LOAD_SYSTEM_CALENDAR = "UNABLE_LOAD_SYSTEM_CALENDAR";

  static final String UNDEFINED_USER_CALENDAR = "UNDEFINED_USER_CALENDAR";

  static final String UNDEFINED_SYSTEM_CALENDAR = "UNDEFINED_SYSTEM_CALENDAR";

}
