package com.cisco.avvid.serviceability.cuic;

/**
 * Stand-in for the user synchronization of the reporting server (CUIC): there is no reporting
 * server to synchronize with, so it does nothing.
 */
public class CUICUserSync implements Runnable {

    public void run() {
    }

    public static void syncCUCMUsersToCUIC(boolean full) {
    }
}
