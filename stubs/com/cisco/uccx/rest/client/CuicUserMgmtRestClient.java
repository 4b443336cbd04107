package com.cisco.uccx.rest.client;

import java.util.List;

/**
 * Stand-in for the client of the reporting server's user API. There is no reporting
 * server: every call fails as unavailable (503).
 */
public class CuicUserMgmtRestClient {

    public CuicUserMgmtRestClient() {
    }

    public List getUsers() throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }
}
