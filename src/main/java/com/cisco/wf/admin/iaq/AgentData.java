package com.cisco.wf.admin.iaq;

public class AgentData {

    private final Object userID;

    public AgentData(Object userID) {
        this.userID = userID;
    }

    private String iAQExtension;

    private String firstName;

    private String lastName;

    private String fullName;

    private int type;

    private int assignedTeamID;

    public void setIAQExtension(String arg0) {
        this.iAQExtension = arg0;
    }

    public void setFirstName(String arg0) {
        this.firstName = arg0;
    }

    public void setLastName(String arg0) {
        this.lastName = arg0;
    }

    public void setFullName(String arg0) {
        this.fullName = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setAssignedTeamID(int arg0) {
        this.assignedTeamID = arg0;
    }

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
