/*
 * Holds one agent's details as a mutable bean. The user id is fixed when the object is built, and
 * every other field is filled through its setter, so a caller builds the object step by step
 * before passing it on, for instance to AgentHome.save.
 */
package com.cisco.wf.admin.iaq;

public class AgentData {

    /**
     * Final and set only by the constructor, so it stays the same for the object's life; no setter
     * replaces it.
     */
    private final Object userID;

    public AgentData(Object userID) {
        this.userID = userID;
    }

    /**
     * The six fields from here to assignedTeamID have setters only; this class never reads them
     * back.
     */
    private String iAQExtension;

    private String firstName;

    private String lastName;

    private String fullName;

    /**
     * An int, so it reads 0 until setType is called, not null like the Object fields.
     */
    private int type;

    private int assignedTeamID;

    public void setIAQExtension(String iAQExtension) {
        this.iAQExtension = iAQExtension;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAssignedTeamID(int assignedTeamID) {
        this.assignedTeamID = assignedTeamID;
    }

    /**
     * Declared as Object, so the setter accepts any value, and a caller reading it through the
     * getter must cast it to the type that was stored.
     */
    private Object assignedTeamName;

    public void setAssignedTeamName(Object assignedTeamName) {
        this.assignedTeamName = assignedTeamName;
    }

    public Object getAssignedTeamName() {
        return assignedTeamName;
    }

    private Object autoAvailable;

    public void setAutoAvailable(Object autoAvailable) {
        this.autoAvailable = autoAvailable;
    }

    public Object getAutoAvailable() {
        return autoAvailable;
    }

    /**
     * Stored as given, with no check or conversion; null is accepted like any other value.
     */
    private Object numericID;

    public void setNumericID(Object numericID) {
        this.numericID = numericID;
    }

    public Object getNumericID() {
        return numericID;
    }

    private Object order;

    public void setOrder(Object order) {
        this.order = order;
    }

    public Object getOrder() {
        return order;
    }

    private Object primarySupervisorOf;

    public void setPrimarySupervisorOf(Object primarySupervisorOf) {
        this.primarySupervisorOf = primarySupervisorOf;
    }

    public Object getPrimarySupervisorOf() {
        return primarySupervisorOf;
    }

    private Object resourceGroupID;

    public void setResourceGroupID(Object resourceGroupID) {
        this.resourceGroupID = resourceGroupID;
    }

    public Object getResourceGroupID() {
        return resourceGroupID;
    }

    private Object resourceGroupName;

    public void setResourceGroupName(Object resourceGroupName) {
        this.resourceGroupName = resourceGroupName;
    }

    public Object getResourceGroupName() {
        return resourceGroupName;
    }

    private Object secondarySupervisorOf;

    public void setSecondarySupervisorOf(Object secondarySupervisorOf) {
        this.secondarySupervisorOf = secondarySupervisorOf;
    }

    public Object getSecondarySupervisorOf() {
        return secondarySupervisorOf;
    }
}
