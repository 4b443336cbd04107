package com.cisco.wf.admin.iaq;

public class TeamData {

    private String descName;

    private String[] agentIdList;

    private String[] supervisorIdList;

    private String primarySupervisorID;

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
