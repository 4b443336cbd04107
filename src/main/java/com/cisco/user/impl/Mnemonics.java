package com.cisco.user.impl;

import com.cisco.log.LogMnemonics;

/**
 * Mnemonics for this package.
 *
 * @see LogMnemonics
 */
public interface Mnemonics extends LogMnemonics {


  /** Name Grammar schedule update failed in User Manager (ERROR) */
  public static final String NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED = "NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED";

  /** Name Grammar configuration update failed in User Manager (ERROR) */
  public static final String NAME_GRAMMAR_UPDATE_CONFIG_FAILED = "NAME_GRAMMAR_UPDATE_CONFIG_FAILED";

  /** Name Grammar Generation status update failed in User Manager (WARNING) */
  public static final String NAME_GRAMMAR_UPDATE_STATUS_FAILED = "NAME_GRAMMAR_UPDATE_STATUS_FAILED";

  /** Name Grammar generation failed in User Manager (ERROR) */
  public static final String NAME_GRAMMAR_GENERATION_FAILED = "NAME_GRAMMAR_GENERATION_FAILED";

  /** Name Grammar generation not allowed in User Manager (WARNING) */
  public static final String NAME_GRAMMAR_GENERATION_NOT_ALLOWED = "NAME_GRAMMAR_GENERATION_NOT_ALLOWED";

  /** Unable to register config listener for UserGrammarConfig */
  public static final String CONFIG_LISTENER_INIT_FAILED = "CONFIG_LISTENER_INIT_FAILED";

  /** Caller cannot create a System User */
  public static final String CANNOT_CREATE_SYSTEM_USER = "CANNOT_CREATE_SYSTEM_USER";

  /** User Manager failed to initialize */
  public static final String INIT_FAILED = "INIT_FAILED";

  // DB_CORRUPTION_* events

  /** Possible database corruption due to missing column */
  public static final String DB_CORRUPTION_MISSING_COLUMN = "DB_CORRUPTION_MISSING_COLUMN";

  /** Possible database corruption due to non unique key */
  public static final String DB_CORRUPTION_NON_UNIQUE_KEY = "DB_CORRUPTION_NON_UNIQUE_KEY";

  /** Possible database corruption due to empty required value */
  public static final String DB_CORRUPTION_EMPTY_VALUE = "DB_CORRUPTION_EMPTY_VALUE";

  /** Possible database corruption due to bad value format */
  public static final String DB_CORRUPTION_BAD_VALUE_FORMAT = "DB_CORRUPTION_BAD_VALUE_FORMAT";

  /** Possible database corruption due to an illegal value */
  public static final String DB_CORRUPTION_ILLEGAL_VALUE = "DB_CORRUPTION_ILLEGAL_VALUE";

  /** Error occurred during file I/O */
  public static final String FILE_IO_ERROR = "FILE_IO_ERROR";

  /** Error occurred during stream I/O */
  public static final String STREAM_IO_ERROR = "STREAM_IO_ERROR";

  /** Wrong audio format in stream */
  public static final String AUDIO_FORMAT_ERROR = "AUDIO_FORMAT_ERROR";

  /** System payload type could not be determined */
  public static final String NO_SYSTEM_PAYLOAD = "NO_SYSTEM_PAYLOAD";

  /** Unexpected exception thrown */
  public static final String UNEXPECTED_EXCEPTION = "UNEXPECTED_EXCEPTION";

  /**
   * Cluster ID has changed.
   *
   * The event parameters contain the previous and current Cluster IDs.
   */
  public static final String CLUSTER_ID_CHANGED = "CLUSTER_ID_CHANGED";

  
}
