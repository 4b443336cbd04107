package com.cisco.executor.impl;

import com.cisco.log.LogMnemonics;

/**
 * This interface extends the LogMnemonics interface, describing the mnemonics
 * used by the Executor Service's logging. This interface is used by the
 * Executor log catalog read by the ExecutorManagerImpl instance to find the
 * mnemonic definitions for its logging.
 * <p>
 * Title: Mnemonics
 * </p>
 * <p>
 * Description: The mnemonic constants for the Executor Service's logging.
 * </p>
 */

public interface Mnemonics extends LogMnemonics
{
  /**
   * This mnemonics defines the executor mnemonic used to associate an executor
   * ID with an executor object in logging.
   */
  public static final String EXECUTOR = "EXECUTOR";

  /**
   * This mnemonics defines the EXECUTOR_CREATED mnemonic used to log the
   * creation of an executor object.
   */
  public static final String EXECUTOR_CREATED = "EXECUTOR_CREATED";

  /**
   * This mnemonics defines the EXECUTOR_DISPOSED mnemonic used to log the
   * disposal of an executor object.
   */
  public static final String EXECUTOR_DISPOSED = "EXECUTOR_DISPOSED";

  /**
   * This mnemonics defines the THREAD_CREATED mnemonic used to log the creation
   * of a thread for the executor.
   */
  public static final String THREAD_CREATED = "THREAD_CREATED";

  /**
   * This mnemonics defines the THREAD_DISPOSED mnemonic used to log the
   * disposal of a thread for the executor.
   */
  public static final String THREAD_DISPOSED = "THREAD_DISPOSED";

  /**
   * This mnemonics defines the THREAD_ALLOCATED mnemonic used to log the
   * allocation of a thread from a thread pool for the executor.
   */
  public static final String THREAD_ALLOCATED = "THREAD_ALLOCATED";

  /**
   * This mnemonics defines the THREAD_RELEASED mnemonic used to log the release
   * of a thread back to a thread pool for the executor.
   */
  public static final String THREAD_RELEASED = "THREAD_RELEASED";

  /**
   * This mnemonics defines the THREAD_PRIORITY_CHANGED mnemonic used to log a
   * change in a thread's priority for the executor.
   */
  public static final String THREAD_PRIORITY_CHANGED = "THREAD_PRIORITY_CHANGED";

  /**
   * This mnemonics defines the EXECUTE_CMD mnemonic used to log the execution
   * of a command through an executor.
   */
  public static final String EXECUTE_CMD = "EXECUTE_CMD";

  /**
   * This mnemonics defines the EXECUTE_CMD_AT mnemonic used to log the
   * scheduling of a command to execute at a certain time.
   */
  public static final String EXECUTE_CMD_AT = "EXECUTE_CMD_AT";

  /**
   * This mnemonics defines the EXECUTE_CMD_AFTER mnemonic used to log the
   * scheduling of a command to execute after a certain time.
   */
  public static final String EXECUTE_CMD_AFTER = "EXECUTE_CMD_AFTER";

  /**
   * This mnemonics defines the EXECUTE_FAILED mnemonic used to log a failure
   * executing a command.
   */
  public static final String EXECUTE_FAILED = "EXECUTE_FAILED";

  /**
   * This mnemonics defines the EXECUTE_CMD_DAILY mnemonic used to log the
   * scheduling of a command to be executed daily.
   */
  public static final String EXECUTE_CMD_DAILY = "EXECUTE_CMD_DAILY";

  /**
   * This mnemonics defines the EXECUTE_CMD_WEEKLY mnemonic used to log the
   * scheduling of a command to be executed weekly.
   */
  public static final String EXECUTE_CMD_WEEKLY = "EXECUTE_CMD_WEEKLY";

  /**
   * This mnemonics defines the EXECUTE_CMD_PERIODICALLY mnemonic used to log
   * the scheduling of a command to be executed periodically.
   */
  public static final String EXECUTE_CMD_PERIODICALLY = "EXECUTE_CMD_PERIODICALLY";

  /**
   * This mnemonics defines the ATTEMPT_CMD mnemonic used to log the attempted
   * execution of a command through an executor.
   */
  public static final String ATTEMPT_CMD = "ATTEMPT_CMD";

  /**
   * This mnemonics defines the ATTEMPT_FAILED mnemonic used to log a failure
   * attempting to execute a command.
   */
  public static final String ATTEMPT_FAILED = "ATTEMPT_FAILED";

  /**
   * This mnemonics defines the CMD_RETRY mnemonic used to log when a command is
   * retried by scheduled command executor.
   */
  public static final String CMD_RETRY = "CMD_RETRY";

  /**
   * This mnemonics defines the CMD_RUN mnemonic used to log when a command
   * starts running.
   */
  public static final String CMD_RUN = "CMD_RUN";
  /**
   * This mnemonics defines the CMD_RUN_BLOCKED mnemonic used to log when a
   * command that had been blocked starts running.
   */
  public static final String CMD_RUN_BLOCKED = "CMD_RUN_BLOCKED";
  /**
   * This mnemonics defines the CMD_DONE mnemonic used to log when a command
   * finishes running
   */
  public static final String CMD_DONE = "CMD_DONE";

  /**
   * This mnemonics defines the CMD_EXCEPTION mnemonic used to log when an
   * exception occurs running a command.
   */
  public static final String CMD_EXCEPTION = "CMD_EXCEPTION";

  /**
   * This mnemonics defines the CMD_BLOCKED mnemonic used to log when a command
   * gets blocked waiting to run.
   */
  public static final String CMD_BLOCKED = "CMD_BLOCKED";

  /**
   * This mnemonics defines the CMD_DISCARDED mnemonic used to log when a
   * command gets discarded before running.
   */
  public static final String CMD_DISCARDED = "CMD_DISCARDED";

  /**
   * This mnemonics defines the MISSING_RESOURCE mnemonic used when the class
   * implementing the Executor interface is not correctly internationalized --
   * in particular a log catalog does not define a mnemonic definition that the
   * object references.
   */
  public static final String MISSING_RESOURCE = "MISSING_RESOURCE";

  /**
   * This mnemonics defines the INVALID_THREAD_NAME_CHANGE mnemonic used when an
   * executing command attempts to change the name of its thread. This is
   * allowed but strongly discouraged.
   */
  public static final String INVALID_THREAD_NAME_CHANGE = "INVALID_THREAD_NAME_CHANGE";

  /**
   * This mnemonics defines the INVALID_THREAD_PRIORITY_CHANGE mnemonic used
   * when an executing command attempts to change the priority of its thread.
   * This is allowed but strongly discouraged.
   */
  public static final String INVALID_THREAD_PRIORITY_CHANGE = "INVALID_THREAD_PRIORITY_CHANGE";
}
