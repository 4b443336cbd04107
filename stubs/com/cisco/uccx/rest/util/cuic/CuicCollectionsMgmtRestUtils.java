package com.cisco.uccx.rest.util.cuic;

import com.cisco.uccx.rest.client.ReportingServer;
import com.cisco.uccx.rest.util.common.CommonRestUtil;

/**
 * Stand-in for the helpers that keep the reporting server's collections: they add them to the
 * reporting server stand-in of the publisher (ReportingServer).
 */
public final class CuicCollectionsMgmtRestUtils {

    private CuicCollectionsMgmtRestUtils() {
    }

    public static void addDefaultTeamCollection() {
        ReportingServer.at(CommonRestUtil.getPublisherFQDN()).addCollection("Default");
    }
}
