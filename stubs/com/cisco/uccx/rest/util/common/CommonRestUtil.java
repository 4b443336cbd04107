package com.cisco.uccx.rest.util.common;

/**
 * Stand-in for the helpers of the platform's REST clients.
 */
public final class CommonRestUtil {

    private CommonRestUtil() {
    }

    /** The host name of the cluster's publisher node: this host, the loopback address. */
    public static String getPublisherFQDN() {
        return "127.0.0.1";
    }
}
