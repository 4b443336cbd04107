package com.cisco.uccx.rest.client;

import com.cisco.ccbu.cuic.rest.beans.permission.PermissionsBean;

/**
 * Stand-in for the client of the reporting server's permission API. There is no
 * reporting server: every call fails as unavailable (503).
 */
public class CuicPermissionMgmtRestClient {

    public CuicPermissionMgmtRestClient() {
    }

    public void modifyPermissions(PermissionsBean permissions) throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }
}
