package com.cisco.uccx.rest.util.cuic;

import com.cisco.ccbu.cuic.rest.beans.permission.EntityBean;
import com.cisco.ccbu.cuic.rest.beans.permission.GroupBean;
import com.cisco.ccbu.cuic.rest.beans.permission.PermissionsBean;
import com.cisco.uccx.rest.client.ReportingServer;
import com.cisco.uccx.rest.util.common.CommonRestUtil;

import java.util.List;

/**
 * Stand-in for the helpers that build and set the reporting server's permissions: they set
 * them on the reporting server stand-in of the publisher (ReportingServer).
 */
public final class CuicPermissionMgmtRestUtils {

    private CuicPermissionMgmtRestUtils() {
    }

    public static EntityBean createEntityBean(String type, String name, String id, String permission) {
        return new EntityBean(type, name, id, permission);
    }

    public static GroupBean createGroupBean(String groupId, List<EntityBean> entities) {
        return new GroupBean(groupId, entities);
    }

    public static PermissionsBean createPermissionBean(List<GroupBean> groups) {
        return new PermissionsBean(groups);
    }

    private static ReportingServer server() {
        return ReportingServer.at(CommonRestUtil.getPublisherFQDN());
    }

    public static void grantCollectionPermission(List<String> userIds, List<String> supervisorIds,
        String collection) {
        server().grantCollection(collection, userIds, supervisorIds);
    }

    public static void revokeCollectionPermission(List<String> userIds, List<String> supervisorIds,
        String collection) {
        server().revokeCollection(collection, userIds, supervisorIds);
    }

    public static void setCollectionPermissionForGroups(String collection, String groupId,
        String permission) {
        server().setPermission(groupId, "collection", collection, permission);
    }

    public static void setValueListPermissionForGroups(List<String> valueLists, String groupId,
        String permission) {
        for (String valueList : valueLists) {
            server().setPermission(groupId, "valuelist", valueList, permission);
        }
    }
}
