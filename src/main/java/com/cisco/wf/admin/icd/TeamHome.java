package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.iaq.TeamData;
import java.util.List;

public class TeamHome {

    private final int profileID;

    public TeamHome(int profileID) {
        this.profileID = profileID;
    }

    private int defaultTeamID;

    public int getDefaultTeamID() {
        return defaultTeamID;
    }

    public List<TeamData> readAll(boolean arg0, boolean arg1, boolean arg2) {
        return null;
    }
}
