package com.cisco.uccx.rest.util.cuic;

import com.cisco.ccbu.cuic.rest.beans.permission.EntityBean;
import com.cisco.ccbu.cuic.rest.beans.permission.GroupBean;
import com.cisco.ccbu.cuic.rest.beans.permission.PermissionsBean;

import java.util.List;

/**
 * Stand-in for the helpers that build and set the reporting server's permissions. The
 * beans are built; there is no reporting server, so no permission is set.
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

    public static void grantCollectionPermission(List<String> userIds, List<String> supervisorIds,
        String collection) {
    }

    public static void revokeCollectionPermission(List<String> userIds, List<String> supervisorIds,
        String collection) {
    }

    public static void setCollectionPermissionForGroups(String collection, String groupId,
        String permission) {
    }

    public static void setValueListPermissionForGroups(List<String> valueLists, String groupId,
        String permission) {
    }
}
