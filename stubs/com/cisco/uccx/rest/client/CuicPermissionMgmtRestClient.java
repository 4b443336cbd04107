package com.cisco.uccx.rest.client;

import com.cisco.ccbu.cuic.rest.beans.permission.EntityBean;
import com.cisco.ccbu.cuic.rest.beans.permission.GroupBean;
import com.cisco.ccbu.cuic.rest.beans.permission.PermissionsBean;
import com.cisco.uccx.rest.util.common.CommonRestUtil;

/**
 * Stand-in for the client of the reporting server's permission API: it sets the permissions
 * on the reporting server stand-in of the publisher (ReportingServer).
 */
public class CuicPermissionMgmtRestClient {

    public CuicPermissionMgmtRestClient() {
    }

    /** Sets each group's permission on each of its entities, by name or else by id. */
    public void modifyPermissions(PermissionsBean permissions) throws RestClientException {
        ReportingServer server = ReportingServer.at(CommonRestUtil.getPublisherFQDN());
        for (GroupBean group : permissions.getGroups()) {
            for (EntityBean entity : group.getEntities()) {
                server.setPermission(group.getGroupId(), entity.getType(),
                    entity.getName() != null ? entity.getName() : entity.getId(),
                    entity.getPermission());
            }
        }
    }
}
