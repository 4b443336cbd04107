package com.cisco.uccx.rest.client;

import com.cisco.uccx.rest.util.common.CommonRestUtil;

import java.util.List;

/**
 * Stand-in for the client of the reporting server's user API: it answers from the reporting
 * server stand-in of the publisher (ReportingServer).
 */
public class CuicUserMgmtRestClient {

    public CuicUserMgmtRestClient() {
    }

    /** The ids of the users that the reporting server holds. */
    public List getUsers() throws RestClientException {
        return ReportingServer.at(CommonRestUtil.getPublisherFQDN()).getUsers();
    }
}
