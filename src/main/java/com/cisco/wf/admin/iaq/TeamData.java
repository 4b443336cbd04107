/*
 * Holds one team as TeamHome.readAll builds it from a Team row: the name, the login ids of its
 * agents and of its other supervisors, and the primary supervisor id. The arrays are kept and
 * returned as given, without copying.
 */
package com.cisco.wf.admin.iaq;

public class TeamData {

    private String descName;

    private String[] agentIdList;

    private String[] supervisorIdList;

    private String primarySupervisorID;

    public TeamData(String descName, String[] agentIdList, String[] supervisorIdList,
        String primarySupervisorID) {
        this.descName = descName;
        this.agentIdList = agentIdList;
        this.supervisorIdList = supervisorIdList;
        this.primarySupervisorID = primarySupervisorID;
    }

    public String getDescName() {
        return descName;
    }

    public String[] getAgentIdList() {
        return agentIdList;
    }

    public String[] getSupervisorIdList() {
        return supervisorIdList;
    }

    public String getPrimarySupervisorID() {
        return primarySupervisorID;
    }
}
