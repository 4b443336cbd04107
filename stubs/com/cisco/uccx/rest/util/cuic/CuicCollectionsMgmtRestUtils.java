package com.cisco.uccx.rest.util.cuic;

/**
 * Stand-in for the helpers that keep the reporting server's collections. There is no
 * reporting server, so nothing is kept.
 */
public final class CuicCollectionsMgmtRestUtils {

    private CuicCollectionsMgmtRestUtils() {
    }

    public static void addDefaultTeamCollection() {
    }
}
