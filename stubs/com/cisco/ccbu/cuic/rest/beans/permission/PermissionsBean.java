package com.cisco.ccbu.cuic.rest.beans.permission;

import java.util.List;

/**
 * Stand-in for the reporting server's permissions of several user groups, sent at once.
 */
public class PermissionsBean {

    private final List<GroupBean> groups;

    public PermissionsBean(List<GroupBean> groups) {
        this.groups = groups;
    }

    public List<GroupBean> getGroups() {
        return groups;
    }

    public String toString() {
        return String.valueOf(groups);
    }
}
