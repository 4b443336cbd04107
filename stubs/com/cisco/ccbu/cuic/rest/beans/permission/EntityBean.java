package com.cisco.ccbu.cuic.rest.beans.permission;

/**
 * Stand-in for the reporting server's permission of one entity (folder, report...).
 */
public class EntityBean {

    private final String type;
    private final String name;
    private final String id;
    private final String permission;

    public EntityBean(String type, String name, String id, String permission) {
        this.type = type;
        this.name = name;
        this.id = id;
        this.permission = permission;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPermission() {
        return permission;
    }

    public String toString() {
        return type + "[" + (name != null ? name : id) + "]=" + permission;
    }
}
