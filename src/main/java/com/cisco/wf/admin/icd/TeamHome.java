package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.iaq.TeamData;
import java.util.List;

public class TeamHome {

    private int defaultTeamID;

    public int getDefaultTeamID() {
        return defaultTeamID;
    }

    public List<TeamData> readAll(boolean arg0, boolean arg1, boolean arg2) {
        return null;
    }
}
