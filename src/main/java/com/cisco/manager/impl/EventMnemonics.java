/*
 * Declares the eight mnemonic keys used by EventLogCatalog. Each constant's value equals its own
 * name, and implementers also inherit LogMnemonics and Constants.
 */
package com.cisco.manager.impl;

import com.cisco.log.LogMnemonics;

/**
 * @see com.cisco.log.LogCatalog
 */
public interface EventMnemonics extends LogMnemonics, Constants {
    public static final String EVENT_INIT_FAILURE = "EVENT_INIT_FAILURE";
    public static final String DISPATCH_FAILURE = "DISPATCH_FAILURE";
    public static final String POSTING_EVENT = "POSTING_EVENT";
    public static final String POSTED_EVENT = "POSTED_EVENT";
    public static final String DISPATCHING_EVENT = "DISPATCHING_EVENT";
    public static final String DISPATCHED_EVENT = "DISPATCHED_EVENT";
    public static final String TOO_LONG_IN_QUEUE = "TOO_LONG_IN_QUEUE";
    public static final String TOO_LONG_TO_DISPATCH = "TOO_LONG_TO_DISPATCH";
}
