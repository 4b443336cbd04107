package com.cisco.log;

/**
 * Marks the classes that report real-time failures through their log.
 */
public interface LogRealTimeFailures {

    /** The failure reason of a module that could not initialize. */
    String INIT_FAILURE = "INIT_FAILURE";
}
