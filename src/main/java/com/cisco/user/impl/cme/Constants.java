package com.cisco.user.impl.cme;

/**
 * Constants for CRS/CME
 * 
 * @see Mnemonics
 * @see com.cisco.manager.impl.Constants
 * 
 */
public interface Constants extends com.cisco.manager.impl.Constants {

    // Interval in milliseconds between retries of a save after a merge conflict
    static final long SAVE_RETRY_INTERVAL = 5 * 1000;
}
