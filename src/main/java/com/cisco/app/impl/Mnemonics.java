/*
 * Defines string keys for the application manager's log messages. Each key's value is exactly its
 * own identifier. Classes implement the interface so they can use the names unqualified, as
 * ApplicationImpl does when it calls log.log with a key and an Object[] of message arguments.
 * Extending LogMnemonics and Constants means any implementer also inherits those members.
 */
package com.cisco.app.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Internal logging mnemonics for the application manager
 * implementation.
 */
public interface Mnemonics extends LogMnemonics, Constants
{
    // shared logging mnemonics
    String CFG_LISTENER_FAILURE  = "CFG_LISTENER_FAILURE";
    /**
     * As interface fields, these are implicitly public static final; a new key should keep the
     * rule that its value equals its identifier.
     */
    String APP_LOADED            = "APP_LOADED";
    String APP_RELOADED          = "APP_RELOADED";
    String APP_UNLOADED          = "APP_UNLOADED";
    String APP_DISABLED          = "APP_DISABLED";
    String SCRIPT_LOADED         = "SCRIPT_LOADED";
    String SURVEY_SCRIPT_LOADED  = "SURVEY_SCRIPT_LOADED";
    String DFLT_SCRIPT_LOADED    = "DFLT_SCRIPT_LOADED";
    String SCRIPT_LOAD_ERROR     = "SCRIPT_LOAD_ERROR";
    String SURVEY_SCRIPT_LOAD_ERROR = "SURVEY_SCRIPT_LOAD_ERROR";
    String DFLT_SCRIPT_LOAD_ERROR= "DFLT_SCRIPT_LOAD_ERROR";
    String INVALID_APP_TYPE      = "INVALID_APP_TYPE";
    String INCOMPATIBLE_APP_TYPES= "INCOMPATIBLE_APP_TYPES";
    /**
     * ApplicationImpl.initDefaultTask logs this key when def.setValue throws. It passes six
     * arguments in order: application name, workflow name, variable name, declared class, value
     * class and the caught exception, then throws a WFException.
     */
    String INCOMPATIBLE_VAR_TYPES= "INCOMPATIBLE_VAR_TYPES";
    /**
     * initDefaultTask logs this key with two arguments, the application name and a workflow name,
     * in three cases: the task context is null, the default task context is null, or indexOf
     * cannot find a name returned by getNames. A WFException follows in each case. When the task
     * context is null, the default task's workflow name is logged instead.
     */
    String NO_SCRIPT_CTX         = "NO_SCRIPT_CTX";
    String APP_NOT_DEFINED       = "APP_NOT_DEFINED";
    String UNABLE_CREATE_APP     = "UNABLE_CREATE_APP";
    String UNABLE_INVOKE_APP     = "UNABLE_INVOKE_APP";
    String UNABLE_INVOKE_DFLT_TASK  = "UNABLE_INVOKE_DFLT_TASK";
    String INVOKE_APP_TIMEOUT    = "INVOKE_APP_TIMEOUT";
    String UNABLE_CREATE_TASK    = "UNABLE_CREATE_TASK";
    String UNABLE_CREATE_DFLT_TASK    = "UNABLE_CREATE_DFLT_TASK";
    String UNABLE_CREATE_SYS_TASK= "UNABLE_CREATE_SYS_TASK";
    String TASK_INITIALIZER_ERROR= "TASK_INITIALIZER_ERROR";
    String TASK_DUPLICATE_CHANNEL_ERROR = "TASK_DUPLICATE_CHANNEL_ERROR";
    String TASK_ADD_CHANNEL_ERROR= "TASK_ADD_CHANNEL_ERROR";
    /**
     * From here through the SUBTASK_ABORTED pair, each TASK_ or SUBTASK_ key is followed by a twin
     * whose name and value carry a DFLT_ prefix.
     */
    String TASK_CREATED          = "TASK_CREATED";
    String DFLT_TASK_CREATED          = "DFLT_TASK_CREATED";
    String SUBTASK_CREATED       = "SUBTASK_CREATED";
    String DFLT_SUBTASK_CREATED       = "DFLT_SUBTASK_CREATED";
    String TASK_STARTING         = "TASK_STARTING";
    String DFLT_TASK_STARTING         = "DFLT_TASK_STARTING";
    String TASK_INIT             = "TASK_INIT";
    String DFLT_TASK_INIT             = "DFLT_TASK_INIT";
    String TASK_ENDED            = "TASK_ENDED";
    String DFLT_TASK_ENDED            = "DFLT_TASK_ENDED";
    String TASK_ABORTED          = "TASK_ABORTED";
    String DFLT_TASK_ABORTED          = "DFLT_TASK_ABORTED";
    String SUBTASK_STARTING      = "SUBTASK_STARTING";
    String DFLT_SUBTASK_STARTING      = "DFLT_SUBTASK_STARTING";
    String SUBTASK_INIT          = "SUBTASK_INIT";
    String DFLT_SUBTASK_INIT          = "DFLT_SUBTASK_INIT";
    String SUBTASK_ENDED         = "SUBTASK_ENDED";
    String DFLT_SUBTASK_ENDED         = "DFLT_SUBTASK_ENDED";
    String SUBTASK_ABORTED       = "SUBTASK_ABORTED";
    String DFLT_SUBTASK_ABORTED       = "DFLT_SUBTASK_ABORTED";
    String UNABLE_LOAD_APP       = "UNABLE_LOAD_APP";
    String UNABLE_INIT_APP       = "UNABLE_INIT_APP";
    String APP_SESSION_ACTIVE    = "APP_SESSION_ACTIVE";
    String APP_SESSION_IDLE      = "APP_SESSION_IDLE";
    String APP_CACHE_MISS        = "APP_CACHE_MISS";
    String APP_CACHE_HIT         = "APP_CACHE_HIT";
    String INVALID_TRIGGER_TYPE  = "INVALID_TRIGGER_TYPE";
    String MISSING_CHANNEL       = "MISSING_CHANNEL";
    String TASK_INTERRUPTED      = "TASK_INTERRUPTED";
    String INTERRUPTING_TASK     = "INTERRUPTING_TASK";
    String TERMINATING_CONTACT   = "TERMINATING_CONTACT";
    String ABORTING_CONTACT      = "ABORTING_CONTACT";
    String TERMINATING_CONTACT_FAILURE   = "TERMINATING_CONTACT_FAILURE";
    String ABORTING_CONTACT_FAILURE      = "ABORTING_CONTACT_FAILURE";
    String TASK_CLEANING_FAILURE = "TASK_CLEANING_FAILURE";
    String NOTIFYING_OBSERVER    = "NOTIFYING_OBSERVER";
    String PUSHING_ACTION        = "PUSHING_ACTION";
    String POPING_ACTION         = "POPING_ACTION";
    String ENABLING_INTERRUPT    = "ENABLING_INTERRUPT";
    String DISABLING_INTERRUPT   = "DISABLING_INTERRUPT";
    String REMOTE_DEBUG_INIT_FAILED  = "REMOTE_DEBUG_INIT_FAILED";
    String INVALID_TASK_STATE_ERROR  = "INVALID_TASK_STATE_ERROR";
    String EXECUTING_STEP        = "EXECUTING_STEP";
    String STEP_FAILURE          = "STEP_FAILURE";
    String DETECTION_ERROR       = "DETECTION_ERROR";
    String DEADLOCK_DETECTED     = "DEADLOCK_DETECTED";
    String DEADLOCK_AVOIDED      = "DEADLOCK_AVOIDED";
    String DEADLOCK_COUNT_EXCEEDED = "DEADLOCK_COUNT_EXCEEDED";
    /**
     * The keys to the end of the interface follow the same value-equals-name form as those above.
     */
    String CLUSTER_RMI_REBIND_FAILED    = "CLUSTER_RMI_REBIND_FAILED";
    String CONVERGENCE_INIT_FAILED    = "CONVERGENCE_INIT_FAILED";
    String CLUSTER_LICENSE_ACCESS_FAILED    = "CLUSTER_LICENSE_ACCESS_FAILED";
}
