package com.cisco.session.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * These mnemonic are used for the logging in session manager.
 */
public interface Mnemonics extends LogMnemonics, Constants 
{
    /**
     * Keys that tie each LogCatalog definition to the log calls using it; both sides must hold the
     * same value.
     */
    public static final String DETECTION_ERROR = "DETECTION_ERROR";

    public static final String DEADLOCK_DETECTED = "DEADLOCK_DETECTED";

    public static final String DEADLOCK_AVOIDED = "DEADLOCK_AVOIDED";

    public static final String DEADLOCK_COUNT_EXCEEDED = "DEADLOCK_COUNT_EXCEEDED";
}
