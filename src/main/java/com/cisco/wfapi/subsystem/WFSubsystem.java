/*
 * The interface of an engine subsystem: init with its configuration, destroy, and report its state
 * as one of the STATE codes plus an info string.
 */
package com.cisco.wfapi.subsystem;

/**
 * A subsystem of the workflow engine (a telephony, HTTP or other media provider).
 */
public interface WFSubsystem
{
    /** The states of a subsystem. */
    final class STATE
    {
        public static final int IN_SERVICE = 0;
        public static final int OUT_OF_SERVICE = 1;
        public static final int PARTIAL_SERVICE = 2;
        public static final int SHUTDOWN = 3;
        public static final int INITIALIZING = 4;
        public static final int SHUTTING_DOWN = 5;

        /**
         * Indexed by the codes above, so its order must match their values 0 to 5.
         */
        private static final String[] NAMES = {"IN_SERVICE", "OUT_OF_SERVICE", "PARTIAL_SERVICE",
            "SHUTDOWN", "INITIALIZING", "SHUTTING_DOWN"};

        private STATE()
        {
        }

        public static String toString(int state)
        {
            // Out-of-range codes print as UNKNOWN(n): 7 gives UNKNOWN(7), and -1 gives
            // UNKNOWN(-1).
            return (state >= 0 && state < NAMES.length) ? NAMES[state] : ("UNKNOWN(" + state + ")");
        }
    }

    void init(WFSubsystemConfig config) throws Exception;

    void destroy();

    int getState();

    String getInfo();
}
