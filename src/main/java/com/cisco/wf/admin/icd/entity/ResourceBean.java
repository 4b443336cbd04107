/*
 * Describes one resource through fifteen fields with getters. Nothing in the class assigns the
 * fields, so on a plain new ResourceBean() every getter returns null, except getType and
 * getTeamID, which return 0.
 */
package com.cisco.wf.admin.icd.entity;

public class ResourceBean {

    /**
     * Most fields are Object, so callers must cast what the getters return.
     */
    private Object userID;

    private Object id;

    private String name;

    private Object groupId;

    /**
     * A primitive, so it is never null; unset, it reads 0, the same as a stored 0.
     */
    private int type;

    private Object autoAvail;

    private String extension;

    private Object orderInRG;

    private Object groupName;

    private int teamID;

    private Object teamName;

    private String firstName;

    private String lastName;

    private Object primarySupervisorOf;

    private Object secondarySupervisorOf;

    public Object getUserID() {
        return userID;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public Object getAutoAvail() {
        return autoAvail;
    }

    public String getExtension() {
        return extension;
    }

    public Object getOrderInRG() {
        return orderInRG;
    }

    public Object getGroupName() {
        return groupName;
    }

    public int getTeamID() {
        return teamID;
    }

    public Object getTeamName() {
        return teamName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Object getPrimarySupervisorOf() {
        return primarySupervisorOf;
    }

    public Object getSecondarySupervisorOf() {
        return secondarySupervisorOf;
    }
}
