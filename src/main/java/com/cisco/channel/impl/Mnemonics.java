/*
 * Each constant's string value equals its own name. LogCatalog's getContents uses every one of
 * them as the key of exactly one definition, so a new mnemonic needs a matching definition there.
 * Extending LogMnemonics brings in the inherited names as well.
 */
package com.cisco.channel.impl;

import com.cisco.log.LogMnemonics;

/**
 * Define all the mnemonic constants for the channel manager framework
 */
public interface Mnemonics extends LogMnemonics {

    // Channel Construction Errors
    public static final String CHANNEL_CREATION_ERROR       = "CHANNEL_CREATION_ERROR";

    // Channel Implementation Related Errors
    public static final String CREATED_INCORRECT_STATE      = "CREATED_INCORRECT_STATE";

    // Exception Messages
    public static final String CREATESTATE_EXCEPTION        = "CREATESTATE_EXCEPTION";
    public static final String ABORT_EXCEPTION              = "ABORT_EXCEPTION";
    /**
     * The definition for this key logs the permit and the semaphore it was released to, in
     * addition to the channel fields.
     */
    public static final String ASYNC_RELEASE_EXCEPTION      = "ASYNC_RELEASE_EXCEPTION";
    public static final String INIT_EXCEPTION               = "INIT_EXCEPTION";

    // Disposed State Operations Errors
    public static final String INVALID_OP_DISPOSED_CHANNEL  = "INVALID_OP_DISPOSED_CHANNEL";
    public static final String INVALID_OP_DISPOSED_GROUP    = "INVALID_OP_DISPOSED_GROUP";

    // General Group Messages
    public static final String GROUP_CREATED                = "GROUP_CREATED";
    public static final String GROUP_CREATION_ERROR         = "GROUP_CREATION_ERROR";
    /**
     * The description for this key quotes MAX_GROUPID_RANGE, so it reads as an inclusive range
     * starting at 0.
     */
    public static final String INVALID_GROUP_ID             = "INVALID_GROUP_ID";

    // General Channel Messages
    public static final String NO_GROUPS_PROVIDED           = "NO_GROUPS_PROVIDED";

    // State Notifiers
    public static final String CHANNEL_STATE_CHANGE         = "CHANNEL_STATE_CHANGE";
    public static final String GROUP_STATE_CHANGE           = "GROUP_STATE_CHANGE";

    // Add Channel Errors
    public static final String ADD_CHANNEL_WITH_PRVGROUP_FAILED     = "ADD_CHANNEL_WITH_PRVGROUP_FAILED";
    /**
     * Each add-channel failure logs the group fields plus the channel detail that failed its
     * check. For example, the type mismatch logs CHANNEL_TYPE and the invalid id logs CHANNEL_ID.
     */
    public static final String ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED= "ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED";
    public static final String ADD_CHANNEL_WITH_DIFFCLASS_FAILED    = "ADD_CHANNEL_WITH_DIFFCLASS_FAILED";
    public static final String ADD_CHANNEL_WITH_DIFFTYPE_FAILED     = "ADD_CHANNEL_WITH_DIFFTYPE_FAILED";
    public static final String ADD_CHANNEL_WITH_INVALIDID_FAILED    = "ADD_CHANNEL_WITH_INVALIDID_FAILED";

    // No Unique ID Available Error
    public static final String NO_GROUPID_AVAILABLE     = "NO_GROUPID_AVAILABLE";
}
