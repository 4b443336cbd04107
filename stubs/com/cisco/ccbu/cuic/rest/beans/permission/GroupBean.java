package com.cisco.ccbu.cuic.rest.beans.permission;

import java.util.List;

/**
 * Stand-in for the reporting server's permissions of one user group.
 */
public class GroupBean {

    private final String groupId;
    private final List<EntityBean> entities;

    public GroupBean(String groupId, List<EntityBean> entities) {
        this.groupId = groupId;
        this.entities = entities;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<EntityBean> getEntities() {
        return entities;
    }

    public String toString() {
        return groupId + entities;
    }
}
